/*
 * Performs a key-exchange handshake that reports device and app identifiers to a fixed endpoint.
 * buildBody creates a random session key and encrypts it with an RSA public key that is cached on
 * the SdkConfig. It then encrypts every identifier with that session key through putEncrypted, so
 * buildBody must run before getSessionKey returns anything. parseResult reads the server reply. On
 * success it pairs the server's SessionId with the local key and stores both on the config; on
 * codes 1002 and 1003 it only sets retryRequired for the caller to act on.
 */
package com.baidu.coopsdk.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.coopsdk.UnionLogger;
import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.request.SessionKeys;
import com.baidu.coopsdk.util.CryptoUtils;
import com.baidu.coopsdk.util.HexUtils;
import com.baidu.coopsdk.util.JsonUtils;
import com.baidu.coopsdk.util.Pair;
import com.baidu.coopsdk.util.RsaUtils;
import com.baidu.coopsdk.util.StringUtils;
import com.baidu.coopsdk.utils.AppInfo;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfoRequest extends RequestTask {
    /**
     * Set by parseResult for code 1003, or for 1002 with a non-empty PubKey; the constructor
     * clears it and nothing here resets it between calls.
     */
    public boolean retryRequired;

    /**
     * Random key from buildBody; each call replaces it, and parseResult stores whatever value is
     * current as the outgoing session key.
     */
    private byte[] sessionKey;
    public boolean configured;

    public DeviceInfoRequest(Context context, String host, SdkConfig config) {
        super(context, host, config);
        this.retryRequired = false;
        this.configured = false;
    }

    /**
     * Reads the device ID; an empty result or a SecurityException falls back to
     * DeviceInfo.getDeviceCid. Only SecurityException is caught here, while getImsi and getIccid
     * catch any Exception.
     */
    private static String getImei(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = DeviceInfo.getDeviceCid(context);
            }
        } catch (SecurityException e) {
            imei = DeviceInfo.getDeviceCid(context);
        }

        return imei;
    }

    /**
     * Encrypts value with the current session key and stores it hex-encoded under key. Null, empty
     * or the text "null" are all sent as an encrypted empty string. Any failure is printed and
     * swallowed, so the key is then absent from body rather than stopping the request.
     */
    private void putEncrypted(JSONObject body, String key, String value) {
        try {
            if (StringUtils.isEmpty(value)) {
                value = "";
            }

            byte[] enc = CryptoUtils.aesEncrypt(this.sessionKey, value.getBytes("utf-8"));
            body.put(key, HexUtils.encode(enc));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with the response data; returns true when ConfigureVersion.RealNameAuthVer is present
     * and not empty by StringUtils rules. A failed number parse is caught, so a non-numeric
     * version such as "abc" still yields true.
     */
    private static boolean isRealNameAuthSupported(JSONObject config) {
        JSONObject configVersion = config.optJSONObject("ConfigureVersion");
        if (configVersion == null) {
            return false;
        }

        String version = JsonUtils.getString(configVersion, "RealNameAuthVer");
        if (StringUtils.isEmpty(version)) {
            return false;
        }

        try {
            Integer.valueOf(version);
        } catch (Exception e) {
            // ignore
        }

        return true;
    }

    /**
     * Same fallback as getImei, but any exception, including one from a null TelephonyManager,
     * returns the device CID.
     */
    private static String getImsi(Context context) {
        try {
            String subscriberId;
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            subscriberId = telephonyManager.getSubscriberId();
            if (TextUtils.isEmpty(subscriberId)) {
                subscriberId = DeviceInfo.getDeviceCid(context);
            }

            return subscriberId;
        } catch (Exception e) {
            return DeviceInfo.getDeviceCid(context);
        }
    }

    /**
     * Strips separators and uppercases, e.g. "aa:bb:cc:11:22:33" becomes "AABBCC112233"; a null or
     * empty address gives "".
     */
    private static String getMac1(Context context) {
        String mac = DeviceInfo.getMacAddress(context);
        if (!TextUtils.isEmpty(mac)) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < mac.length(); ++i) {
                char ch = mac.charAt(i);
                if (Character.isLetterOrDigit(ch)) {
                    builder.append(ch);
                }
            }

            return builder.toString().toUpperCase(Locale.getDefault());
        }

        return "";
    }

    /**
     * Reads the MAC from the current Wi-Fi connection info, tolerating a missing WifiManager or
     * connection, and normalizes it the same way as getMac1.
     */
    @Deprecated
    private static String getWifiMac(Context context) {
        String mac = "";
        WifiManager wifi = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));

        WifiInfo wifiInfo = null;
        if (wifi != null) {
            wifiInfo = wifi.getConnectionInfo();
        }
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }

        if (!TextUtils.isEmpty(mac)) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < mac.length(); ++i) {
                char ch = mac.charAt(i);
                if (Character.isLetterOrDigit(ch)) {
                    builder.append(ch);
                }
            }

            return builder.toString().toUpperCase(Locale.getDefault());
        }

        return "";
    }

    /**
     * ICCID comes from the SIM serial, falling back to the device CID when it is empty or on any
     * exception.
     */
    private static String getIccid(Context context) {
        String iccid = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            iccid = telephonyManager.getSimSerialNumber();

            if (TextUtils.isEmpty(iccid)) {
                iccid = DeviceInfo.getDeviceCid(context);
            }
        } catch (Exception e) {
            iccid = DeviceInfo.getDeviceCid(context);
        }

        return iccid;
    }

    @Override
    public final String getUrl() {
        if (!StringUtils.isEmpty("https://game-pub.baidu.com/coop/game/call")) {
            return "https://game-pub.baidu.com/coop/game/call";
        } else {
            return super.getUrl();
        }
    }

    @Override
    public final JSONObject buildBody(SdkConfig config) throws JSONException {
        // A fresh key is made per body, and it is made first because every putEncrypted call below
        // encrypts with it.
        this.sessionKey = CryptoUtils.randomKey();
        JSONObject body = new JSONObject();

        // The RSA key is built once and cached on the config object, so later bodies built with
        // the same config reuse it.
        if (config.keyHolder == null) {
            config.keyHolder = new RsaKeyHolder();
        }
        RsaKeyHolder holder = config.keyHolder;
        if (holder.publicKey == null) {
            // hex modulus and hex exponent of the server's RSA public key
            holder.publicKey = RsaUtils.buildPublicKey("897BC3F618C3E9E17EB4FA64F8BD67AAB94314297B57BF1A2081606F0040C7285BCF1C47F5F344C36D0FE2B2320DCF595EDA59703BC3649DFBE0F53FED341885",
                    "10001");
        }

        // Only the RSA-wrapped session key travels in "Sign"; the server must recover it to read
        // the encrypted fields below.
        byte[] cipherData = RsaUtils.encrypt(holder.publicKey, this.sessionKey);
        body.put("Sign", HexUtils.encode(cipherData));

        putEncrypted(body, "AppKey", config.appKey);
        putEncrypted(body, "IMSI", getImsi(context));
        putEncrypted(body, "IMEI", getImei(context));
        putEncrypted(body, "AdId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        putEncrypted(body, "MAC1", getMac1(context));
        putEncrypted(body, "MAC", getWifiMac(context));
        putEncrypted(body, "OAID", config.oaid);
        putEncrypted(body, "ICCID", getIccid(context));
        putEncrypted(body, "MCC", DeviceInfo.getMobileCountryCode(context));
        putEncrypted(body, "MNC", DeviceInfo.getMobileNetworkCode(context));
        putEncrypted(body, "CUID_ENCRYPT", DeviceInfo.getDeviceCid(context));
        putEncrypted(body, "device_brand", Build.BRAND);
        putEncrypted(body, "package_name", context.getPackageName());
        putEncrypted(body, "sys_ver", Build.VERSION.RELEASE);
        putEncrypted(body, "netop", DeviceInfo.getCarrierName(context));
        // 获取设备dpi
        putEncrypted(body, "dpi", context.getResources().getDisplayMetrics().densityDpi + "");

        // These three fields are sent in plain text, outside the session-key encryption.
        body.put("AccountTypePrefer", "1");
        body.put("AppVersionName", AppInfo.getVersionName(this.context));
        body.put("AppVersionCode", AppInfo.getVersionCode(this.context));

        return body;
    }

    /**
     * Base handling runs first, and status.first carries the message back to the caller. Returns
     * false only for a missing or malformed SessionId on code 0 or a missing PubKey on code 1002;
     * every other path returns true.
     */
    @Override
    public final boolean parseResult(
            SdkConfig config, int code, Pair<String, Object> status, JSONObject data) {
        super.parseResult(config, code, status, data);

        String url = JsonUtils.getString(data, "SdkSysBackCallUrl");
        switch (code) {
            case 0: {
                String sessionId = JsonUtils.getString(data, "SessionId");
                if (StringUtils.isEmpty(sessionId)) {
                    status.first = absentError("SessionId");
                    return false;
                }

                byte[] sessionIdBytes = null;
                try {
                    sessionIdBytes = sessionId.getBytes("utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // SessionId must be exactly 32 bytes in UTF-8, so a 31- or 33-character ASCII id
                // is rejected as a format error.
                if (sessionIdBytes == null || sessionIdBytes.length != 32) {
                    status.first = formatError("SessionId");
                    return false;
                }

                // The server-issued id becomes the inbound key and the locally generated key the
                // outbound one, and both are stored on the config.
                SessionKeys keys = new SessionKeys();
                keys.inKey = sessionIdBytes;
                keys.outKey = this.sessionKey;
                config.setSession(keys);

                status.first = "ok";
                Number keepAliveTime = JsonUtils.getNumber(data, "KeepAliveTime");
                String backCallUrl = JsonUtils.getString(data, "BackCallUrl");
                backCallUrl = (backCallUrl != null) ? backCallUrl.trim() : backCallUrl;

                String seda = JsonUtils.getString(data, "Seda");

                // start of check "ConfigureVersion"
                JSONObject configObj = data.optJSONObject("ConfigureVersion");
                // These ConfigureVersion checks only log missing entries; none of them changes the
                // return value.
                boolean formatCorrect = configObj != null &&
                        !StringUtils.isEmpty(JsonUtils.getString(configObj, "BasicConfigVer"));
                if (!formatCorrect) {
                    UnionLogger.i("format BasicConfigVer");
                }

                configObj = data.optJSONObject("ConfigureVersion");
                formatCorrect = configObj != null &&
                        !StringUtils.isEmpty(JsonUtils.getString(configObj, "ErrorDescVer"));
                if (!formatCorrect) {
                    UnionLogger.i("format ErrorDescVer");
                }

                configObj = data.optJSONObject("ConfigureVersion");
                formatCorrect = configObj != null &&
                        !StringUtils.isEmpty(JsonUtils.getString(configObj, "PayConfigVer"));
                if (!formatCorrect) {
                    UnionLogger.i("format PayConfigVer");
                }

                formatCorrect = isRealNameAuthSupported(data);
                if (!formatCorrect) {
                    UnionLogger.i("format RealNameAuthVer");
                }
                // end of check "ConfigureVersion"

                return true;
            }
            // A 1002 with a PubKey asks the caller to retry; the key value itself is not stored
            // here.
            case 1002:
                String publicKey = JsonUtils.getString(data, "PubKey");
                if (!StringUtils.isEmpty(publicKey)) {
                    this.retryRequired = true;
                    break;
                }

                status.first = absentError("PubKey");
                return false;
            // Code 1003 needs no payload and only flags a retry.
            case 1003:
                this.retryRequired = true;
                break;
            // Unlisted codes return true with whatever status the base parse set.
            default:
                break;
        }

        return true;
    }

    /**
     * Returns the key from the last buildBody, or null if none has run.
     */
    @Override
    public final byte[] getSessionKey() {
        return this.sessionKey;
    }
}
