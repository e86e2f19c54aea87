package com.baidu.coopsdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Modal progress dialog with a message, shown while a login or payment is under way.
 */
public final class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // Back and outside taps can't close it; only loadStatusHide does.
        setCancelable(false);
    }

    public void loadStatusShow(String message) {
        setMessage(message);
        // Repeat calls while it is showing only change the text.
        if (!isShowing()) {
            show();
        }
    }

    public void loadStatusHide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
