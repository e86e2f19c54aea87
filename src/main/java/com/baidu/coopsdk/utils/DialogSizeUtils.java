/*
 * Reads the default display's metrics through the WindowManager and writes the converted size into
 * the dialog window's attributes. The dialog must already have a window, since getWindow is
 * dereferenced directly.
 */
package com.baidu.coopsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 按屏幕dpi将以dp给出的宽高换算为像素，设置对话框大小
 */
public final class DialogSizeUtils {
    public static void setDialogSize(Context context, Dialog dialog, float width, float height) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 得到屏幕的尺寸信息
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float screenDensity = metrics.density;
        int screenDpi = metrics.densityDpi;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // dp times dpi over 160, truncated toward zero; for example, 300 dp at 480 dpi gives 300 *
        // 480 / 160 = 900 px.
        params.width = (int) (width * screenDpi / 160);
        params.height = (int) (height * screenDpi / 160);

        dialog.getWindow().setAttributes(params);
    }
}
