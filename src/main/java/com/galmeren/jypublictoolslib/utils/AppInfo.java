package com.galmeren.jypublictoolslib.utils;

import com.galmeren.jypublictoolslib.common.Common;

/**
 * The app the SDK runs in.
 */
public class AppInfo {

    public static String getAppPackage() {
        // This throws if called before Common holds the application, while getApplication is still
        // null.
        return Common.getInstance().getApplication().getPackageName();
    }
}
