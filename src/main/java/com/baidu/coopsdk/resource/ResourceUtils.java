package com.baidu.coopsdk.resource;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package, so the SDK needs no R class.
 */
public final class ResourceUtils {
    /**
     * 0 when the app has no resource of that name and type.
     */
    public static int getIdentifier(Context context, String name, String type) {
        // Each call is a lookup by name; keep the id if it is needed repeatedly.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
