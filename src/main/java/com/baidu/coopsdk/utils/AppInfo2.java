package com.baidu.coopsdk.utils;

import android.content.Context;

public final class AppInfo2 {
    /**
     * The app's label from its manifest.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
