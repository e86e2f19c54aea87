package com.ralvenor.tzlibrary.utils;

import android.net.Uri;

/**
 * Whether a resource belongs in the local copy: its URL path is on the ImgValues list.
 */
public class ResSave {

    public static boolean isSave(Uri uri) {
        return ImgValues.values.contains(uri.getPath());
    }
}
