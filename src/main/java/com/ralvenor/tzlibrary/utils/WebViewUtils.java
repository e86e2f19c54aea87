package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Answers the web view's requests from the local copy of game resources, files/res/<URL path>.
 */
public class WebViewUtils {
    private static final WebViewUtils instance = new WebViewUtils();

    public static WebViewUtils getInstance() {
        return instance;
    }

    /**
     * The MIME type comes from the file name; null when the copy can't be read, so the request
     * goes to the network.
     */
    public WebResourceResponse shouldInterceptRequest(Context context, Uri uri) {
        File file = localFile(context, uri.getPath());
        try {
            // Charset utf-8 is given for every file. guessContentTypeFromName gives null for an
            // unknown extension.
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(file.getName()), "utf-8", new FileInputStream(file));
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which also ends up here.
            return null;
        }
    }

    static File localFile(Context context, String path) {
        // For example, the path /img/a.png maps to files/res/img/a.png. The path already starts
        // with "/", so no separator is added.
        return new File(context.getFilesDir(), "res" + path);
    }
}
