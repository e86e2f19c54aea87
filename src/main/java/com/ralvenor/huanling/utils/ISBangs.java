package com.ralvenor.huanling.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;

/**
 * The height of the screen's notch (the display cutout at the top), in pixels.
 */
public class ISBangs {

    public interface INotchHeightListener {
        void Height(int notch_height);
    }

    /**
     * Always answers, on the main thread once the window is laid out: 0 where there is no notch
     * or the system can't tell.
     */
    public static void notchHeight(Activity act, final INotchHeightListener listener) {
        final View decorView = act.getWindow().getDecorView();
        // Posted so the insets are read once the window is attached; before that,
        // getRootWindowInsets gives null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                int height = 0;
                // Display cutouts exist only from API 28, so earlier versions answer 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView.getRootWindowInsets() != null) {
                    DisplayCutout cutout = decorView.getRootWindowInsets().getDisplayCutout();
                    if (cutout != null) {
                        height = cutout.getSafeInsetTop();
                    }
                }
                // Called on every path, so the caller always gets an answer.
                listener.Height(height);
            }
        });
    }
}
