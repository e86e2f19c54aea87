package com.galmeren.jypublictoolslib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.galmeren.jypublictoolslib.common.Common;

/**
 * Toasts of the SDK. They may be asked for from any thread and are shown on the main thread.
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShort(String msg) {
        // This uses the Application. If it is still null, the posted Runnable throws later, on the
        // main thread.
        show(Common.getInstance().getApplication(), msg, Toast.LENGTH_SHORT);
    }

    /**
     * Closes the soft keyboard of the activity, so the message is seen, and shows it long.
     */
    public static void showLongHideSoftInput(Context context, CharSequence msg) {
        // Only an Activity has a window to take the keyboard from; other contexts just get the
        // toast.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showCustomToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(final Context context, final CharSequence msg, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not hold on to an activity
                // that may have closed since the post.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }
}
