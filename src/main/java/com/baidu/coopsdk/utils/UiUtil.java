/*
 * Shows short toasts from any thread, using a Handler bound to the main Looper and the context in
 * BDCoopSdk.mApplicationContext.
 */
package com.baidu.coopsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.baidu.coopsdk.BDCoopSdk;

public final class UiUtil {

    public static final Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void showToast(final String msg) {
        // Off-main calls post the same toast to mUiHandler and return before it is shown, so the
        // toast is always created on the main thread.
        if (isMainThread()) {
            Toast.makeText(BDCoopSdk.mApplicationContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BDCoopSdk.mApplicationContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
