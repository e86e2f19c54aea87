package com.galmeren.jygeneralimp.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The anti-addiction online timer. While it runs it asks the server, every INTERVAL, whether the
 * account's time online is up (params access_token), and hands each answer to this app as the
 * ACTION broadcast: int extras real_name_auth (0 visitor, 1 verified), is_timeout (1 time is up)
 * and age (-1 where the server gives none), String access_token and msg, boolean is_login_type
 * (logged in). AntiAddictionBroadcast shows the tip.
 */
public class OnLineTimerManager {
    public static final String ACTION = "OnLineTimerManager.request";
    /**
     * 60,000 ms, so one check a minute: the fifth check comes five minutes after start.
     */
    private static final long INTERVAL = 60 * 1000L;
    private static final OnLineTimerManager instance = new OnLineTimerManager();

    /**
     * Main looper, so start, stop and every scheduled check run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            timeoutCheck();
            // Reposts itself after each check, whatever the request's outcome, so checks go on
            // until stop removes them.
            handler.postDelayed(this, INTERVAL);
        }
    };

    private OnLineTimerManager() {
    }

    public static OnLineTimerManager getInstance() {
        return instance;
    }

    /**
     * Starts counting; the first check comes one INTERVAL later. A running timer goes on as it is.
     */
    public void start() {
        // Without this guard a second start would post check again and double the rate.
        if (!running) {
            running = true;
            handler.postDelayed(check, INTERVAL);
        }
    }

    /**
     * Stops it; an answer still on its way is dropped.
     */
    public void stop() {
        // Cleared first, so a reply already on its way sees running false in requestSuccess and is
        // dropped.
        running = false;
        handler.removeCallbacks(check);
    }

    private void timeoutCheck() {
        // Read once and reused in the broadcast, so access_token names the token the server judged
        // even if it changes meanwhile.
        final String token = JYSDKConfig.Token;
        SortedMap<String, Object> mapHead = ParamHelper.mapParam();
        SortedMap<String, Object> map = new TreeMap<>();
        map.put("access_token", token);
        mapHead.put("params", map);
        // The sign is made last because it covers the whole map, params included.
        mapHead.put("sign", ParamHelper.createSign("UTF-8", mapHead));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_TIMEOUT_CHECK, mapHead, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("timeouts: " + result);
                // A non-zero code sends no broadcast for this round; the next check still comes.
                if (!running || HandleResponse.handleCode(result) != 0) {
                    return;
                }
                JSONObject data = HandleResponse.handleData(result);
                Context context = Common.getInstance().getApplication();
                Intent intent = new Intent(ACTION);
                // Only this app's receiver may hear it.
                intent.setPackage(context.getPackageName());
                // -1 marks a field the server left out, for each of these three.
                intent.putExtra("real_name_auth", data.optInt("real_name_auth", -1));
                intent.putExtra("is_timeout", data.optInt("is_timeout", -1));
                intent.putExtra("age", data.optInt("age", -1));
                intent.putExtra("access_token", token);
                intent.putExtra("msg", data.optString("msg"));
                intent.putExtra("is_login_type", JYSDKConfig.IS_LOGIN);
                context.sendBroadcast(intent);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // Failures are only logged; the timer keeps its schedule.
                JYLogUtil.d("timeouts: " + request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("timeouts: " + msg);
            }
        });
    }
}
