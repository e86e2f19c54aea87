/*
 * Stores and reads device-info strings, such as the OAID under JY_OAID, in a private preferences
 * file named device_info.txt through SPDataUtils. A missing key reads back as an empty string.
 */
package com.galmeren.toutiaopluginlib.openapi;

import android.content.Context;

import com.galmeren.jypublictoolslib.utils.SPDataUtils;

public class LocalDataStore {


    public static final String JY_OAID = "app_oaid";


    private static final String JY_DEVICE_INFO_IN_SP = "device_info.txt";


    public static void addOaidFromSP(String infoKey, String infoValue) {
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, infoValue);
    }

    public static String getOaidFromSP(String infoKey) {
        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_DEVICE_INFO_IN_SP, infoKey, "");
    }

}
