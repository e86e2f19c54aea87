package com.galmeren.jysdklib.ui.dialog;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the SDK's open dialogs so that a tip (timeout, pay failure) can close them all first.
 */
public class DialogManager {
    /**
     * One manager per process; a dialog stays tracked until removeDialog runs.
     */
    private static final DialogManager instance = new DialogManager();
    private final List<Dialog> dialogs = new ArrayList<>();

    public static DialogManager getInstance() {
        return instance;
    }

    public void addDialog(Dialog dialog) {
        dialogs.add(dialog);
    }

    /**
     * Dismisses every tracked dialog that is still showing and forgets them all.
     */
    public void removeDialog() {
        for (Dialog dialog : dialogs) {
            // Only showing dialogs are dismissed; closed ones are simply dropped by clear.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
    }
}
