package com.ralvenor.huanling.http;

import com.orhanobut.logger.Logger;
import com.ralvenor.huanling.application.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the game server.
 */
public class HttpRequestFactory {

    /**
     * Posts the device data as JSON to the game server on a thread of its own, so it may be called
     * on the main thread; a null value is left out. The answer is only logged.
     */
    public static void upGGData(String uuid, String oaid, String mac, String uid, String ua) {
        final JSONObject json = new JSONObject();
        try {
            // A null value removes the key, so that field is simply not sent.
            json.put("uuid", uuid);
            json.put("oaid", oaid);
            json.put("mac", mac);
            json.put("uid", uid);
            json.put("ua", ua);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Android forbids network calls on the main thread, so the request runs here. The JSON is
        // built before the thread starts and holds the values of this call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(Constants.GG_DATA_URL).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.toString().getBytes("UTF-8"));
                    }
                    // getResponseCode waits for the answer. Only the status code is logged, and
                    // the body is never read.
                    Logger.i("upGGData " + connection.getResponseCode());
                    connection.disconnect();
                } catch (IOException e) {
                    // A network failure is printed and dropped, and nothing is retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
