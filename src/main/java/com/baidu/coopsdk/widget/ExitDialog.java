/*
 * Builds a fresh dialog on each show() call and sends each button press to one ExitListener
 * method.
 */
package com.baidu.coopsdk.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks whether to leave the game; the answer goes to listener.
 */
public final class ExitDialog {
    /**
     * Read only when a button is clicked, so it may be set after show() but must be non-null by
     * then.
     */
    public ExitListener listener;
    private final Activity activity;

    public ExitDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Call on the main thread with a live activity; calling it twice stacks two dialogs.
     */
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("确定退出游戏?");
        // Not cancelable, so the listener always hears one answer.
        builder.setCancelable(false);
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        builder.show();
    }
}
