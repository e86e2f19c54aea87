package com.ralvenor.huanling.utils;

import android.content.Context;

import com.baidu.coopsdk.device.DeviceInfo;

public class MacUtil {

    /**
     * The Wi-Fi MAC address, or null when it can't be read.
     */
    public static String getMac(Context context) {
        // The reading is left to the channel SDK's DeviceInfo.
        return DeviceInfo.getMacAddress(context);
    }
}
