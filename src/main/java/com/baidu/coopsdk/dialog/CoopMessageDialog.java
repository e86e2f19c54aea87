/*
 * Builds a two-button message dialog: a title, a message whose spans can hold clickable links, and
 * positive and negative buttons. MessageDialogBuilder resolves texts from resource ids and stores
 * listeners through chained setters. create inflates the layout by resource name, fills the views
 * and routes each button through PositiveClickListener or NegativeClickListener back to the
 * builder's listeners. The back key dismisses the dialog and finishes the activity. Both button
 * listeners must be set before their button is tapped, because the click handlers call them
 * without a null check.
 */
package com.baidu.coopsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.coopsdk.resource.ResourceUtils;

/**
 * 两个button的dialog
 */
public final class CoopMessageDialog extends Dialog {
    public CoopMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Outside touches are ignored, so the dialog closes only through its buttons' listeners or
        // the back key.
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
         * @param titleId title的资源id
         * @return 当前builder
         */
        public MessageDialogBuilder setTitle(int titleId) {
            // The cast requires titleId to name a plain, unstyled string. For a marked-up
            // resource, getText returns a styled CharSequence that is not a String.
            title = (String) context.getText(titleId);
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
                // Every back key event is consumed, so the dialog never cancels by itself. When
                // the context is an Activity, the dialog is dismissed first and the activity is
                // finished.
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

        /**
         * Holds the layout inflated by the last create call. findView searches it, so it has a
         * value only after create has inflated it.
         */
        public View contentView;

        public MessageDialogBuilder setMessage(SpannableStringBuilder message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setPositiveButton(int textId, OnClickListener listener) {
            // The label is resolved at once with getString, so an unknown id throws
            // Resources.NotFoundException here rather than in create.
            positiveButtonText = context.getString(textId);
            positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(int textId, OnClickListener listener) {
            negativeButtonText = context.getString(textId);
            negativeListener = listener;
            return this;
        }

        /**
         * Builds the dialog from layout bdp_message_dialog; the message's links answer taps.
         */
        public CoopMessageDialog create() {
            CoopMessageDialog dialog = new CoopMessageDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
            // contentView must be assigned before any findView call, because findView looks the
            // ids up inside it.
            contentView = LayoutInflater.from(context).inflate(ResourceUtils.getIdentifier(context, "bdp_message_dialog", "layout"), null);
            ((TextView) findView("bdp_dialog_title")).setText(title);
            TextView messageView = (TextView) findView("bdp_dialog_message");
            messageView.setText(message);
            // LinkMovementMethod makes ClickableSpan parts of the message respond to taps. Without
            // it, the spans would show but not react.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
            Button positiveButton = (Button) findView("bdp_dialog_positive");
            positiveButton.setText(positiveButtonText);
            // The click listeners hold the builder, not its listener, so positiveListener and
            // negativeListener are read at tap time.
            positiveButton.setOnClickListener(new PositiveClickListener(this, dialog));
            Button negativeButton = (Button) findView("bdp_dialog_negative");
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(new NegativeClickListener(this, dialog));
            dialog.setOnKeyListener(new BackKeyListener(context));
            dialog.setContentView(contentView);
            return dialog;
        }

        /**
         * Turns an id name into a resource id through ResourceUtils and searches contentView for
         * it. A name that matches no view in the layout gives null.
         */
        private View findView(String idName) {
            return contentView.findViewById(ResourceUtils.getIdentifier(context, idName, "id"));
        }
    }

}
