package com.galmeren.jysdklib.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeren.jypaylib.base.BaseDialog;

/**
 * A loading spinner over the screen while a request runs, with the message under it when one is
 * given. Back cancels it.
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    /**
     * Builds and shows in one call; the caller keeps the result to dismiss it later.
     */
    public static ProgressDialog show(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        LinearLayout layout = new LinearLayout(context);
        // The spinner sits above the text, and both are centred.
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(message);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }
}
