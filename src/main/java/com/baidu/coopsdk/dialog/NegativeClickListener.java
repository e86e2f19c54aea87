/*
 * Passes a tap on the message dialog's negative button to the builder's negativeListener as
 * BUTTON_NEGATIVE on the built dialog. The listener is read on each tap, so it must be set by
 * then.
 */
package com.baidu.coopsdk.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * negative button点击监听
 *
 */
public final class NegativeClickListener implements View.OnClickListener {
    final CoopMessageDialog.MessageDialogBuilder builder;
    final CoopMessageDialog dialog;

    /**
     * 创建
     */
    public NegativeClickListener(CoopMessageDialog.MessageDialogBuilder builder, CoopMessageDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
