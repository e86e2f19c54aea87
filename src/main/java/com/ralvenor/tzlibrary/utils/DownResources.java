package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fills the local copy as the page loads resources: a listed resource that the copy lacks is
 * fetched again in the background, written to its file and recorded, so the next request for it is
 * served from the copy. The record is kept across starts by saveResInfo.
 */
public class DownResources {
    /** URL paths of the resources the local copy holds. */
    static final Set<String> resInfo = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Paths being fetched right now. This keeps a second request for the same path from starting a
     * second fetch.
     */
    private static final Set<String> loading = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * A single thread, so fetches run one after another in the order asked.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    public DownResources(Context context) {
        this.context = context;
    }

    /**
     * Each path is fetched once at a time; a failed fetch leaves no file and no record.
     */
    public void writeUrToStrealm(final String url) {
        final String path = Uri.parse(url).getPath();
        // add returns false when the path is already being fetched.
        if (!loading.add(path)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = WebViewUtils.localFile(context, path);
                // Written to a .part file first and then renamed, so a half-written file is never
                // served from the copy.
                File part = new File(file.getPath() + ".part");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any other status leaves no file and no record.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // Creates files/res and the folders of the path.
                        file.getParentFile().mkdirs();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        }
                        // The path is recorded only after the rename succeeds.
                        if (part.renameTo(file)) {
                            resInfo.add(path);
                        }
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Deletes what a failed copy or rename left behind; after a good rename, no
                    // part file remains.
                    part.delete();
                    // Runs in finally, so after a failure the path can be fetched again on its
                    // next request.
                    loading.remove(path);
                }
            }
        });
    }

    public static void saveResInfo(Context context) {
        context.getSharedPreferences("res_info", Context.MODE_PRIVATE).edit()
                .putStringSet("paths", new HashSet<>(resInfo)).apply();
    }

    static void readResInfo(Context context) {
        // Adds to what is already recorded rather than replacing it.
        resInfo.addAll(context.getSharedPreferences("res_info", Context.MODE_PRIVATE)
                .getStringSet("paths", Collections.<String>emptySet()));
    }
}
