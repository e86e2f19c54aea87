/*
 * The builder's negativeListener is looked up on each tap, not at construction. A listener set
 * after createWeb still applies, and a null one makes the tap throw.
 */
package com.baidu.coopsdk.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 将点击事件转给 dialog 的 negative button 监听
 */
public final class WebCloseClickListener implements View.OnClickListener {

    final CoopAlertDialog.DialogBuilder builder;
    final CoopAlertDialog dialog;

    public WebCloseClickListener(CoopAlertDialog.DialogBuilder builder, CoopAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
