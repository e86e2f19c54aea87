package com.baidu.coopsdk.widget;

/**
 * The player's answer to the exit dialog.
 */
public interface ExitListener {
    /**
     * Exactly one of the two runs for each shown dialog, since the dialog can't be cancelled.
     */
    void onConfirm();

    void onCancel();
}
