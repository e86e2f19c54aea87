/*
 * Collects device identifiers: a client ID taken from three sources in priority order, the Wi-Fi
 * MAC address with a fallback scan of the wlan0 interface, SIM country and network codes cut from
 * the operator string, and a carrier name chosen by subscriber-ID prefix. All methods are static
 * and keep no state, and failures inside their try blocks become an empty string, null or a fixed
 * placeholder.
 */
package com.baidu.coopsdk.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

public final class DeviceInfo {

    /**
     * Formats wlan0's hardware address as upper-case hex pairs, e.g. bytes 0A 1B 2C 3D 4E 5F give
     * 0A:1B:2C:3D:4E:5F; matching on the name ignores case. A null address gives an empty string,
     * while no wlan0 or any exception gives the placeholder.
     */
    private static String readWlan0MacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    mac.append(String.format("%02X:",b));
                }

                // Drops the colon left after the last byte; the guard skips this for a zero-length
                // address.
                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            // 容错
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Takes the first non-empty value of CID, old CID and device ID, and only a null result is
     * turned into an empty string. Both CID lookups run even when the first one succeeds.
     */
    public static String getDeviceCid(Context context) {
        String baiduCid = com.baidu.gamesdk.cid.CidHelper.getCid(context);
        String oldCid = com.baidu.gamesdk.cid.CidHelper.getOldCid(context);
        if (!TextUtils.isEmpty(baiduCid)) {
            oldCid = baiduCid;
        } else if (TextUtils.isEmpty(oldCid)) {
            oldCid = com.baidu.device.id.util.DeviceIdUtils.getDeviceId(context);
        }
        if (oldCid == null) {
            oldCid = "";
        }
        return oldCid;
    }

    public static String getMacAddress(Context context) {
        try {
            final WifiManager wmgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final WifiInfo winfo = wmgr.getConnectionInfo();
            String macAddress = winfo.getMacAddress();
            // Falls back to the wlan0 scan only when WifiInfo gives the same placeholder the scan
            // returns on failure, so the result can still be that placeholder; a null address
            // throws here and the method returns null.
            if (macAddress.equals("02:00:00:00:00:00")){
                macAddress = readWlan0MacAddress();
            }
            return macAddress;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMobileCountryCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = telManager.getSimOperator();
        if (!TextUtils.isEmpty(mccMnc)) {
            try {
                // The first three characters are parsed and printed again, so leading zeros drop:
                // "01234" gives "12", and a shorter or non-numeric string gives "".
                return String.valueOf(Integer.parseInt(mccMnc.substring(0, 3)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getMobileNetworkCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mccMnc = telManager.getSimOperator();
        if (!TextUtils.isEmpty(mccMnc)) {
            try {
                // Everything after the third character is the network code: "12345" gives "45" and
                // "12305" gives "5", while a value of more than three digits gives "".
                int mnc = Integer.parseInt(mccMnc.substring(3));
                if (String.valueOf(mnc).length() <= 3) {
                    return String.valueOf(mnc);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getCarrierName(Context context) {
        if(context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String operatorName = "";
        if (TextUtils.isEmpty(imsi)) {
            return operatorName;
        }
        // Prefixes are tested in order and the first match wins; any other subscriber ID, or one
        // that could not be read, yields an empty string.
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            operatorName = "中国移动";
        } else if (imsi.startsWith("46001")) {
            operatorName = "中国联通";
        } else if (imsi.startsWith("46003")) {
            operatorName = "中国电信";
        }
        return operatorName;
    }
}
