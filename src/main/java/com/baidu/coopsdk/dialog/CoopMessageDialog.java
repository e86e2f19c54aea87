package com.baidu.coopsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;

/**
 * 两个button的dialog
 */
public final class CoopMessageDialog extends Dialog {
    public CoopMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 两个button的builder
     */
    public final static class MessageDialogBuilder {

        /** resource context **/
        public Context context;

        /**
         * 创建
         */
        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置title
         * @param s title的资源id
         * @return 当前builder
         */
        public MessageDialogBuilder setTitle(int s) {
            title = (String) context.getText(s);
            return this;
        }

        /**
         * 返回键监听：关闭dialog并结束activity
         */
        public final class BackKeyListener implements DialogInterface.OnKeyListener {
            private Context context;

            /**
             * 创建
             */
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

        /** title **/
        public String title;
        public SpannableStringBuilder message;
        /** positive button text **/
        public String positiveButtonText;
        /** negative button text **/
        public String negativeButtonText;
        /** positive button listener **/
        public OnClickListener positiveListener;
        /** negative button listener **/
        public OnClickListener negativeListener;

        public View contentView;

    }

}
