/*
 * Passes a tap on the message dialog's positive button to the builder's positiveListener as
 * BUTTON_POSITIVE on the built dialog. The listener is read on each tap, so it must be set by
 * then.
 */
package com.baidu.coopsdk.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * positive button点击监听
 *
 */
public final class PositiveClickListener implements View.OnClickListener {
    final CoopMessageDialog.MessageDialogBuilder builder;
    final CoopMessageDialog dialog;

    /**
     * 创建
     */
    public PositiveClickListener(CoopMessageDialog.MessageDialogBuilder builder, CoopMessageDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
