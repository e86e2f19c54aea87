/*
 * Dialog base that drops the title bar, makes the window background transparent and stays open on
 * outside touches, keeping the context for subclasses.
 */
package com.galmeren.jypaylib.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * 自定义BaseDialog
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    public BaseDialog(Context context) {
        super(context);
        mContext=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
    }
}
