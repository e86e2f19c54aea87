package com.baidu.coopsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 混合sdk 普通dialog
 */
public final class CoopAlertDialog extends Dialog {
    public CoopAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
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
    }

}
