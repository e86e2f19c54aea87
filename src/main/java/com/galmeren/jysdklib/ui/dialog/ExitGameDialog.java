/*
 * Shows an exit prompt with a title and two text buttons, built through a Builder that writes to
 * static fields shared by all instances. onCreate finds the views by resource name and copies the
 * static title and button texts into them at that moment. The listeners are read from the statics
 * at each click, so a newer Builder's listeners apply to a dialog already on screen.
 * exitGameDialog tracks the last created instance, and onStop clears the context and listeners
 * only when the stopping dialog is still that instance.
 */
package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

public class ExitGameDialog extends Dialog implements View.OnClickListener {
    private static Context mContext;
    private static String title;
    private static String body;
    private static CharSequence mTitle;
    private static CharSequence mBody;
    private static CharSequence mPositiveButtonText;
    private static CharSequence mNegativeButtonText;
    private static DialogInterface.OnClickListener mPositiveButtonListener;
    private static DialogInterface.OnClickListener mNegativeButtonListener;
    private static ExitGameDialog exitGameDialog;

    public ExitGameDialog(@NonNull Context context) {
        super(context);
        // Requested before onCreate sets content, which is the only time Android accepts a window
        // feature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches leave the dialog open; closing is up to the buttons' listeners.
        setCanceledOnTouchOutside(false);
    }

    private TextView tv_exit_title;
    private TextView bt_exit_1;
    private TextView bt_exit_2;
    private int jy_exit_dialog_id;
    private int tv_exit_title_id;
    private int bt_exit_1_id;
    private int bt_exit_2_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jy_exit_dialog_id = ResourcesUtil.getLayoutId(getContext(), "jy_exit_dialog");

        // The layout must be set before the three id lookups, or findViewById would find nothing.
        setContentView(jy_exit_dialog_id);
        tv_exit_title_id = ResourcesUtil.getIdId(getContext(), "tv_exit_title");
        bt_exit_1_id = ResourcesUtil.getIdId(getContext(), "bt_exit_1");
        bt_exit_2_id = ResourcesUtil.getIdId(getContext(), "bt_exit_2");
        tv_exit_title = (TextView) findViewById(tv_exit_title_id);
        bt_exit_1 = (TextView) findViewById(bt_exit_1_id);
        bt_exit_2 = (TextView) findViewById(bt_exit_2_id);
        init();
    }

    private void init() {
        // bt_exit_2 carries the positive text and bt_exit_1 the negative one; a text never set on
        // the Builder stays null and the TextView shows it as empty.
        tv_exit_title.setText(mTitle);
        bt_exit_2.setText(mPositiveButtonText);
        bt_exit_2.setOnClickListener(this);
        bt_exit_1.setText(mNegativeButtonText);
        bt_exit_1.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {


        // Each button reports its own DialogInterface constant, and a missing listener makes the
        // click do nothing, not even dismiss the dialog.
        if (v.getId() == bt_exit_2_id) {
            if (mPositiveButtonListener != null) {
                mPositiveButtonListener.onClick(ExitGameDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (v.getId() == bt_exit_1_id) {
            if (mNegativeButtonListener != null) {
                mNegativeButtonListener.onClick(ExitGameDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    /**
     * Once closed, the statics let go of this dialog, the Builder's context and its listeners,
     * unless a newer Builder has replaced them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (exitGameDialog == this) {
            exitGameDialog = null;
            mContext = null;
            mPositiveButtonListener = null;
            mNegativeButtonListener = null;
        }
    }

    public static class Builder {

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public ExitGameDialog create() {
            // Built from the static context, so a Builder must have been constructed first; the
            // new instance becomes the one onStop will match.
            exitGameDialog = new ExitGameDialog(mContext);
            return exitGameDialog;
        }

        public ExitGameDialog show() {
            // The first show() runs onCreate, which is when the current static title and button
            // texts are copied into the views.
            create().show();
            return exitGameDialog;
        }
    }
}
