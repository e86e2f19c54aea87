/*
 * Reads the current screen orientation and converts pixel sizes to dp using the display's density.
 */
package com.baidu.coopsdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    public static boolean isLandscape(Context context) {
        // Square and undefined orientations count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Pixels to dp (px * 160 / dpi), the unit DialogSizeUtils.setDialogSize takes.
     */
    public static float convertSize(Context context, int px) {
        // For example, 480 px at 320 dpi gives 240 dp.
        return px * 160f / context.getResources().getDisplayMetrics().densityDpi;
    }
}
