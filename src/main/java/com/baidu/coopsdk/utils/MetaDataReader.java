/*
 * Returns a map of those requested keys whose manifest meta-data values are non-null; absent keys
 * are left out rather than mapped to null.
 */
package com.baidu.coopsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;

public final class MetaDataReader {

    public static HashMap<String, Object> readMetaData(Context context, String... keys) {
        HashMap<String, Object> results = new HashMap<>();
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            for (String key : keys) {
                if (ai.metaData.get(key) != null) {
                    results.put(key, ai.metaData.get(key));
                }
            }
        } catch (Throwable e) {
            // Every throwable is caught and printed, so callers get whatever was collected before
            // the failure, possibly an empty map.
            e.printStackTrace();
        }
        return results;
    }
}
