/*
 * Posts SortedMap requests as JSON through one shared OkHttpClient and posts every DataCallBack
 * answer to the main thread. Only three outcomes are possible: no network, failure, or success
 * with the body text. Downloads resume from the file's current length and report progress to a
 * HttpDownListener on OkHttp's thread. The running download is kept in a static field so
 * stopDownload can cancel it.
 */
package com.galmeren.jypublictoolslib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.http.download.HttpDownListener;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.SortedMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP requests: JSON posts, answered on the main thread, and a resumable download.
 */
public class HttpRequestUtil {
    /**
     * The body type of every post.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Sent as both msg and data to requestNoConnect.
     */
    private static final String NO_CONNECT = "网络连接不可用，请检查网络";
    /**
     * Posts and downloads share this client, and with it OkHttp's connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every DataCallBack call is posted through this, so callers may touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the latest download is kept. Starting another replaces it, and stopDownload then
     * cancels only the new one.
     */
    private static Call downloadCall;

    /**
     * Answers of a JSON post, on the main thread. An exception from requestSuccess is logged.
     */
    public interface DataCallBack {
        void requestSuccess(String result) throws Exception;

        void requestFailure(String request, IOException e);

        void requestNoConnect(String msg, String data);
    }

    /**
     * Posts the map as JSON (nested maps become JSON objects). A reply other than HTTP 2xx is a
     * failure; with no network the request is not sent.
     */
    public static void okPostJsonRequest(final String url, SortedMap<String, Object> params, final DataCallBack callBack) {
        // Even with no network, the answer is posted rather than given at once, so callers always
        // hear back later.
        if (!isConnected()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.requestNoConnect(NO_CONNECT, NO_CONNECT);
                }
            });
            return;
        }
        // Gson writes a SortedMap in key order, and nested maps become JSON objects.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(params))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure(e, callBack);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A reply outside 2xx becomes an IOException, so the catch below reports it.
                    // For example, a 500 reply reaches requestFailure with a message ending in
                    // HTTP 500.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The whole body is read here, on OkHttp's thread, before anything goes to the
                    // main thread.
                    final String result = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callBack.requestSuccess(result);
                            } catch (Exception e) {
                                // A throw from requestSuccess is logged with the url and is never
                                // turned into requestFailure.
                                JYLogUtil.d("requestSuccess " + url + ": " + e);
                            }
                        }
                    });
                } catch (IOException e) {
                    failure(e, callBack);
                } finally {
                    // Closes the response on both the success and the failure path.
                    response.close();
                }
            }
        });
    }

    private static void failure(final IOException e, final DataCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.requestFailure("网络请求失败：" + e.getMessage(), e);
            }
        });
    }

    private static boolean isConnected() {
        Context context = Common.getInstance().getApplication();
        // With no Application registered, the network is taken as up and the request is sent.
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * Downloads url into the file at path, on a background thread. A part already there is kept
     * and the rest asked for with a Range header; 416 means the file is already whole.
     */
    public static void okDownloadRequest(String url, String path, final HttpDownListener listener) {
        final File file = new File(path);
        // Zero for a new file, so the header then asks for bytes=0-, which is the whole file.
        final long already = file.exists() ? file.length() : 0;
        Request request = new Request.Builder().url(url).header("Range", "bytes=" + already + "-").build();
        // Stored before enqueue so stopDownload can cancel it at once.
        downloadCall = client.newCall(request);
        downloadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by stopDownload is not reported as a failure.
                if (!call.isCanceled()) {
                    listener.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // This covers 416 when the file is already whole; the listener gets the code
                    // and message.
                    listener.onFailure(response.code(), response.message());
                    response.close();
                    return;
                }
                // 206 sends the rest; a server that ignores Range sends it all again (200).
                boolean append = response.code() == 206;
                // Example: with 300 bytes on disk and a 206 reply carrying 700, done starts at 300
                // and total is 1000. A 200 reply starts done at 0 and overwrites the file.
                long done = append ? already : 0;
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length, and total is then done
                // minus one.
                long total = done + body.contentLength();
                // Append mode keeps the bytes already on disk. Try-with-resources closes the
                // stream and the file even on error.
                try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress arrives after each chunk of up to 8192 bytes, on the network
                        // thread, not the main thread.
                        listener.onResponse(call, response, total, done);
                    }
                } catch (IOException e) {
                    // A cancel during the read surfaces as an IOException, which is ignored here.
                    if (!call.isCanceled()) {
                        listener.onFailure(call, e);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * Stops the running download; what has arrived stays in the file for the next start.
     */
    public static void stopDownload() {
        // Null until the first download has started.
        if (downloadCall != null) {
            downloadCall.cancel();
        }
    }
}
