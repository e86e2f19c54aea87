/*
 * Shows a one-button success dialog with no title bar and a transparent background, finding its
 * layout and button by resource name at runtime. Builder methods write to static fields shared by
 * every instance and every Builder, so a Builder must be constructed before create() reads the
 * context. The positive listener is read from those statics only when the button is clicked.
 * create() keeps the newest dialog in successDialog, which onStop uses to decide whether to clear
 * the shared state.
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

public class EditidcheckSuccessDialog extends Dialog implements View.OnClickListener {
    private static Context mContext;
    private static String title;
    private static String body;
    private static CharSequence mTitle;
    private static CharSequence mBody;
    private static CharSequence mPositiveButtonText;
    private static CharSequence mNegativeButtonText;
    private static DialogInterface.OnClickListener mPositiveButtonListener;
    private static DialogInterface.OnClickListener mNegativeButtonListener;
    private static EditidcheckSuccessDialog successDialog;
    private TextView btn_idcheck_success;
    private int btn_idcheck_success_id;
    private int jy_editidcheck_success_id;

    public EditidcheckSuccessDialog(@NonNull Context context) {
        super(context);
        // Requested in the constructor, before onCreate sets content, because Android accepts
        // window features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jy_editidcheck_success_id = ResourcesUtil.getLayoutId(getContext(), "jy_editidcheck_success");

        // Content must be set before the button lookup, otherwise findViewById has no view tree to
        // search.
        setContentView(jy_editidcheck_success_id);
        btn_idcheck_success_id = ResourcesUtil.getIdId(getContext(), "btn_idcheck_success");
        btn_idcheck_success = (TextView) findViewById(btn_idcheck_success_id);
        init();
    }

    private void init() {
        btn_idcheck_success.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the success button's id, saved in onCreate, triggers the listener; whether the
        // dialog closes is left to that listener.
        if (v.getId() == btn_idcheck_success_id) {
            mPositiveButtonListener.onClick(EditidcheckSuccessDialog.this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Once closed, the statics let go of this dialog, the Builder's context and its listeners,
     * unless a newer Builder has replaced them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (successDialog == this) {
            successDialog = null;
            mContext = null;
            mPositiveButtonListener = null;
            mNegativeButtonListener = null;
        }
    }

    public static class Builder {

        public Builder(Context context) {
            // Stored statically, so the next create() from any Builder uses whichever context was
            // set last.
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

        public EditidcheckSuccessDialog create() {
            // Replacing successDialog means an older instance's onStop no longer clears the shared
            // fields.
            successDialog = new EditidcheckSuccessDialog(mContext);
            return successDialog;
        }

        /**
         * Returns the static successDialog, which is the instance create() just stored.
         */
        public EditidcheckSuccessDialog show() {
            create().show();

            return successDialog;
        }
    }
}
