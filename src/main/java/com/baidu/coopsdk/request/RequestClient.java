package com.baidu.coopsdk.request;

import android.content.Context;
import android.net.Uri;

import com.baidu.coopsdk.UnionLogger;
import com.baidu.coopsdk.net.ThreadPoolHolder;
import com.baidu.coopsdk.util.Callback;
import com.baidu.coopsdk.util.JsonUtils;
import com.baidu.coopsdk.util.MainThreadCallback;
import com.baidu.coopsdk.util.Pair;
import com.baidu.coopsdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Posts a RequestTask to the coop server. The request is the JSON envelope
 * {"act", "appId", "channelId", "encryptType", "SessionId" (once the handshake has set a session),
 * "data": buildBody's JSON}; the reply is {"code", "msg", "data"}. Bodies go as plain JSON: the
 * encryptType is passed on in the envelope. The system property coop.server, when set, replaces
 * scheme://host[:port] of the task's URL.
 */
public final class RequestClient {
    /** code of a request that got no usable reply, or whose reply the task could not parse */
    private static final int ERROR_REQUEST = -1;

    /**
     * Holds no state, so each call gives an independent client.
     */
    public static RequestClient create() {
        return new RequestClient();
    }

    /**
     * Sends on a worker thread and answers the callback on the main thread.
     */
    public void request(Context context, RequestTask task, Callback callback) {
        requestAsync(context, task, callback, false);
    }

    /**
     * As request(); withoutSession sends the envelope without the session id.
     */
    public void requestAsync(Context context, final RequestTask task, Callback callback, final boolean withoutSession) {
        // Wrapped here so the worker thread can call it directly and still answer on the main
        // thread.
        final Callback mainCallback = new MainThreadCallback(callback);
        ThreadPoolHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                Pair<String, Object> status = send(task, withoutSession);
                // resultCode is read only after send has set it on this same thread.
                mainCallback.onResult(task.resultCode, status.first, status.second);
            }
        });
    }

    /**
     * Sends on the calling thread and leaves the outcome in task.resultCode.
     */
    public static void sendRequest(RequestTask task) {
        // Blocks on the network; on the Android main thread the connection throws and ends as
        // ERROR_REQUEST.
        send(task, false);
    }

    private static Pair<String, Object> send(RequestTask task, boolean withoutSession) {
        Pair<String, Object> status = new Pair<>();
        try {
            SdkConfig config = task.config;
            JSONObject envelope = new JSONObject();
            envelope.put("act", task.act);
            envelope.put("appId", config.appId);
            envelope.put("channelId", config.channelId);
            envelope.put("encryptType", task.encryptType);
            SessionKeys session = config.getSession();
            if (session != null && !withoutSession) {
                envelope.put("SessionId", new String(session.inKey, StandardCharsets.UTF_8));
            }
            // A JSONException from buildBody is caught below like a network failure, with the same
            // message.
            envelope.put("data", task.buildBody(config));

            Object reply = JsonUtils.parseBody(post(resolve(task.getUrl()), envelope.toString()), "utf-8");
            if (!(reply instanceof JSONObject)) {
                status.first = "服务器返回数据错误";
                task.resultCode = ERROR_REQUEST;
                return status;
            }
            JSONObject replyJson = (JSONObject) reply;
            // A reply without code counts as ERROR_REQUEST.
            int code = replyJson.optInt("code", ERROR_REQUEST);
            status.first = replyJson.optString("msg");
            boolean parsed = task.parseResult(config, code, status, replyJson.optJSONObject("data"));
            // Code 0 counts only when parseResult accepts the data, so code 0 with rejected data
            // gives -1; a nonzero code is kept.
            task.resultCode = parsed || code != 0 ? code : ERROR_REQUEST;
        } catch (Exception e) {
            UnionLogger.e("request failed: " + e);
            status.first = "网络请求失败";
            task.resultCode = ERROR_REQUEST;
        }
        return status;
    }

    private static String resolve(String url) {
        String server = System.getProperty("coop.server");
        if (StringUtils.isEmpty(server)) {
            return url;
        }
        // Only the path of the task URL is kept, so any query it had is dropped.
        return server + Uri.parse(url).getEncodedPath();
    }

    private static byte[] post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // HttpURLConnection throws here on an error status such as 404 or 500, so those
            // replies end as ERROR_REQUEST.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
