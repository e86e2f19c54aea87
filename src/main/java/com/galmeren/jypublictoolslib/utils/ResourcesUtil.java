/*
 * Turns a resource name into its int id at run time; the four public methods differ only in the
 * Android resource type they pass to the one lookup.
 */
package com.galmeren.jypublictoolslib.utils;

import android.content.Context;

import com.baidu.coopsdk.resource.ResourceUtils;

/**
 * Looks the SDK's resources up by name in the app's package; 0 when there is none.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getIdId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    /**
     * For example getIdId(ctx, "edt_phone") looks up the name edt_phone with type "id".
     */
    private static int getId(Context context, String name, String type) {
        return ResourceUtils.getIdentifier(context, name, type);
    }
}
