package com.ralvenor.tzlibrary.utils;

import android.net.Uri;

/**
 * Whether the local copy holds a resource: DownResources has recorded its URL path.
 */
public class CertifiUtils {

    public static boolean isHave(Uri uri) {
        // Matches on the path only, so the host and the query string don't count.
        return DownResources.resInfo.contains(uri.getPath());
    }
}
