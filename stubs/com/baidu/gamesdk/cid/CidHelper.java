// Stand-in for the CUID library (not served by Maven Central). The current CUID is the MD5 of the
// device's ANDROID_ID and the package name, upper-case hex; there is no CUID of an older install.
package com.baidu.gamesdk.cid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.codec.Md5;

public class CidHelper {
    public static String getCid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        return Md5.md5Hex((androidId + context.getPackageName()).getBytes());
    }

    public static String getOldCid(Context context) {
        return null;
    }
}
