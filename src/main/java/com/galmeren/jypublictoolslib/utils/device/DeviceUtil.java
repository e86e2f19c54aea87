package com.galmeren.jypublictoolslib.utils.device;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;

/**
 * The device's id and screen measures.
 */
public class DeviceUtil {
    /**
     * This stays "" until initDeviceInfo runs, so requests made before then send "" as device_id.
     */
    private static String imei = "";

    /**
     * Apps can't read the IMEI since Android 10, so the device's ANDROID_ID stands for it.
     */
    public static void initDeviceInfo(Application application) {
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        imei = androidId == null ? "" : androidId;
    }

    public static String getImei() {
        return imei;
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // The float is truncated: 10 dp at density 1.5 gives 15, and 1 dp at 1.5 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
