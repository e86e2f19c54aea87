/*
 * Shows a tip dialog with a title, a body and up to two buttons, set up through a nested Builder.
 * Every Builder value is kept in a static field, not in the dialog. A dialog made by create or
 * show reads these fields in onCreate, so the values set last before showing win, and all dialogs
 * share them. Each button click passes the dialog and the button constant to the stored listener;
 * this code does not dismiss the dialog itself.
 */
package com.galmeren.jypaylib.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

public class TipsDialog extends Dialog implements View.OnClickListener {
    private int jy_tips_dialog_id;
    private int tv_tips_title_id;
    private int tv_tips_body_id;
    private int btn_tips_ok_id;
    private int btn_tips_cancel_id;
    private int v_tips_space_id;
    private TextView tv_tips_title;
    private TextView tv_tips_body;
    private TextView btn_tips_ok;
    private TextView btn_tips_cancel;
    private View v_tips_space;
    /**
     * These statics are written by the Builder and read by init and onClick. A second Builder
     * overwrites the values and listeners that an open dialog uses.
     */
    private static CharSequence mTitle;
    private static CharSequence mPositiveButtonText;
    private static CharSequence mNegativeButtonText;
    private static DialogInterface.OnClickListener mPositiveButtonListener;
    private static DialogInterface.OnClickListener mNegativeButtonListener;
    private static Context mContext;
    private static TipsDialog tipsDialog;
    private static String title;
    private static String body;
    private static CharSequence mBody;

    public TipsDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, which is why it is in the
        // constructor, ahead of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape and edges show without the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jy_tips_dialog_id = ResourcesUtil.getLayoutId(getContext(), "jy_pay_tips");
        setContentView(jy_tips_dialog_id);
        tv_tips_title_id = ResourcesUtil.getIdId(getContext(), "tv_pay_tisp_title");
        tv_tips_body_id = ResourcesUtil.getIdId(getContext(), "iv_pay_tisp_body");
        btn_tips_ok_id = ResourcesUtil.getIdId(getContext(), "btn_pay_tisp_ok");
        btn_tips_cancel_id = ResourcesUtil.getIdId(getContext(), "btn_pay_tisp_cancel");
        v_tips_space_id = ResourcesUtil.getIdId(getContext(), "v_pay_tips_space");
        tv_tips_title = (TextView) findViewById(tv_tips_title_id);
        tv_tips_body = (TextView) findViewById(tv_tips_body_id);
        btn_tips_ok = (TextView) findViewById(btn_tips_ok_id);
        btn_tips_cancel = (TextView) findViewById(btn_tips_cancel_id);
        v_tips_space = findViewById(v_tips_space_id);
        init();
    }

    private void init() {
        btn_tips_cancel.setText(mNegativeButtonText);
        btn_tips_ok.setText(mPositiveButtonText);
        tv_tips_body.setText(mBody);
        tv_tips_title.setText(mTitle);
        btn_tips_cancel.setOnClickListener(this);
        btn_tips_ok.setOnClickListener(this);
        // A button whose text equals "" is hidden together with the spacer, leaving a single
        // button.
        if (mNegativeButtonText.equals("")) {
            v_tips_space.setVisibility(View.GONE);
            btn_tips_cancel.setVisibility(View.GONE);
        }
        if (mPositiveButtonText.equals("")) {
            v_tips_space.setVisibility(View.GONE);
            btn_tips_ok.setVisibility(View.GONE);
        }
    }

    public static class Builder {
        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The text and listener are stored together; onClick later passes this listener the dialog
         * and BUTTON_POSITIVE.
         */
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

        public Builder setBody(CharSequence body) {
            mBody = body;
            return this;
        }

        /**
         * The new dialog replaces the static one; its views are filled only in onCreate, from
         * whatever the statics hold then.
         */
        public TipsDialog create() {
            tipsDialog = new TipsDialog(mContext);
            return tipsDialog;
        }

        /**
         * Returns the dialog, not the Builder, so the chain ends here.
         */
        public TipsDialog show() {
            create().show();
            return tipsDialog;
        }

        /**
         * It acts on the dialog made by the last create or show, so it has to be called after one
         * of them.
         */
        public TipsDialog setCancelable(boolean isCancelable) {
            tipsDialog.setCancelable(isCancelable);
            return tipsDialog;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == btn_tips_cancel_id) {
            // The listener gets this dialog, so it can dismiss it; clicking a button does not
            // close the dialog by itself.
            mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        } else if (v.getId() == btn_tips_ok_id) {
            mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * Once closed, the statics let go of this dialog and the Builder's context, unless a newer
     * Builder has replaced them.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (tipsDialog == this) {
            tipsDialog = null;
            mContext = null;
        }
    }
}
