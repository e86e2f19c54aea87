package com.galmeren.jypublictoolslib.param;

import android.app.Application;

import com.baidu.codec.Md5;
import com.baidu.coopsdk.utils.AppInfo;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Builds the SDK's requests: the blocks every request carries, and the sign over a request.
 */
public class ParamHelper {

    /**
     * A new request holding the common blocks: device, game, platform and other.
     */
    public static SortedMap<String, Object> mapParam() {
        // TreeMaps keep the keys sorted, both in the JSON sent and in the order sign reads them.
        SortedMap<String, Object> map = new TreeMap<>();

        SortedMap<String, Object> device = new TreeMap<>();
        device.put("os_type", "android");
        // This stays "" until DeviceUtil.initDeviceInfo has run.
        device.put("device_id", DeviceUtil.getImei());
        device.put("sdk_version", LoadConfig.JY_SDK_VERSION);
        map.put("device", device);

        Application app = Common.getInstance().getApplication();
        SortedMap<String, Object> game = new TreeMap<>();
        game.put("game_id", LoadConfig.JY_GAMEID);
        game.put("game_name", AppInfo.getAppName(app));
        game.put("game_version", AppInfo.getVersionName(app));
        map.put("game", game);

        SortedMap<String, Object> platform = new TreeMap<>();
        platform.put("ad", LoadConfig.JY_AD);
        platform.put("partner_id", LoadConfig.JY_PARTNER_ID);
        map.put("platform", platform);

        SortedMap<String, Object> other = new TreeMap<>();
        other.put("client_time_zone", TimeZone.getDefault().getID());
        // Seconds, as text: 1700000000123 ms gives "1700000000".
        other.put("client_ts", System.currentTimeMillis() / 1000 + "");
        // getLastLoginUser must return an object even before any login, or this throws.
        other.put("user_id", LocalDataStore.getLastLoginUser().getUser_id());
        map.put("other", other);
        return map;
    }

    /**
     * The sign of an account, log or config request, made with the game's key.
     */
    public static String createSign(String charset, SortedMap<String, Object> params) {
        return sign(charset, params, LoadConfig.JY_APP_KEY);
    }

    /**
     * The sign of a pay request, made with the game's pay key.
     */
    public static String createPaySign(String charset, SortedMap<String, Object> params) {
        return sign(charset, params, LoadConfig.JY_PAY_KEY);
    }

    /**
     * MD5 (lower-case hex) of "name=value&...&key=KEY" over the request's entries in key order,
     * the "sign" entry left out; a block's value is its JSON text, as the request sends it.
     */
    private static String sign(String charset, SortedMap<String, Object> params, String key) {
        Gson gson = new Gson();
        // Nested maps become JsonObjects here, and sign writes them as JSON text.
        JsonObject json = gson.toJsonTree(params).getAsJsonObject();
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : new TreeMap<>(json.asMap()).entrySet()) {
            if (entry.getKey().equals("sign")) {
                continue;
            }
            JsonElement value = entry.getValue();
            text.append(entry.getKey()).append('=')
                    .append(value.isJsonPrimitive() ? value.getAsString() : gson.toJson(value)).append('&');
        }
        text.append("key=").append(key);
        // charset must be a name Charset.forName knows, or this throws. toLowerCase fixes the case
        // whatever Md5 returns.
        return Md5.md5Hex(text.toString().getBytes(Charset.forName(charset))).toLowerCase();
    }
}
