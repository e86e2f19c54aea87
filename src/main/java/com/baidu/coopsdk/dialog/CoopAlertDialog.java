/*
 * Builds a dialog that shows a title above a WebView loading a page, with a close button.
 * DialogBuilder collects the title, the page address and the negative listener through chained
 * setters. createWeb inflates the layout by resource name, fills it and wires two handlers: the
 * close button goes through WebCloseClickListener to negativeListener, and the back key goes to
 * BackKeyListener, which dismisses the dialog and finishes the activity. negativeListener has to
 * be set before the close button is tapped.
 */
package com.baidu.coopsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.coopsdk.resource.ResourceUtils;

/**
 * 混合sdk 普通dialog
 */
public final class CoopAlertDialog extends Dialog {
    public CoopAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Touches outside the window don't close the dialog, so it closes through the close
        // button, the back key or the caller's listener.
        setCanceledOnTouchOutside(false);
    }

    public final static class DialogBuilder {
        /** context **/
        public Context context;

        /**
         * 返回键监听：关闭dialog并结束activity
         */
        public final class BackKeyListener implements DialogInterface.OnKeyListener {
            private Context context;

            public BackKeyListener(Context ct) {
                this.context = ct;
            }

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Every back key event is consumed by returning true, so the default cancel never
                // runs. The dialog is dismissed and the activity finished only when the stored
                // context is an Activity; otherwise the key does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (context instanceof Activity) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        ((Activity) context).finish();
                    }

                    return true;
                }
                return false;
            }
        }

        /** negative button listener **/
        public OnClickListener negativeListener;

        /**
         * 创建
         */
        public DialogBuilder(Context context) {
            this.context = context;
        }

        public String title;
        public String message;

        public DialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The message is the URL of the page the dialog shows.
         */
        public DialogBuilder setWebMessage(String url) {
            this.message = url;
            return this;
        }

        public DialogBuilder setNegativeButton(OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog from layout bdp_web_dialog: the title, the page and a close button.
         */
        public CoopAlertDialog createWeb() {
            // The layout and the ids bdp_web_title, bdp_web_view and bdp_web_close are resolved by
            // name at run time through ResourceUtils.getIdentifier, so they must exist in the
            // resources reachable from context.
            CoopAlertDialog dialog = new CoopAlertDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            View layout = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "bdp_web_dialog", "layout"), null);
            ((TextView) layout.findViewById(ResourceUtils.getIdentifier(context, "bdp_web_title", "id"))).setText(title);
            ((WebView) layout.findViewById(ResourceUtils.getIdentifier(context, "bdp_web_view", "id"))).loadUrl(message);
            // The listener keeps this builder rather than its listener, so a negativeListener set
            // after createWeb still takes effect on the next tap.
            layout.findViewById(ResourceUtils.getIdentifier(context, "bdp_web_close", "id")).setOnClickListener(new WebCloseClickListener(this, dialog));
            dialog.setOnKeyListener(new BackKeyListener(context));
            dialog.setContentView(layout);
            return dialog;
        }
    }

}
