/*
 * Fetches the SDK config with a signed POST. On result code 0 it applies the body through
 * HandleConfig and then reports 0 to the caller's callback. Any other code, a failed request or no
 * connection reports 1. Each of those cases posts the same config call again one second later,
 * reusing the stored context and callback. Retries therefore continue until a response with code 0
 * arrives.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;
import android.os.Handler;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.http.HandleConfig;
import com.galmeren.jygeneralimp.mvp.presenter.ConfigPresenter;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class ConfigPresenterImp implements ConfigPresenter {

    private JYGCallback configCallback;
    private Context mContext;

    @Override
    public void config(Context context, JYGCallback configCB) {
        // Kept in fields so the delayed retries can call config again with the same context and
        // callback.
        configCallback = configCB;
        mContext = context;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        // The timestamp changes on every call, so each retry sends new params and a new signature.
        params.put("time", System.currentTimeMillis() + "");
        requestMap.put("params", params);
        // The signature covers the map before "sign" is added, so the sign entry is not part of
        // the signed data.
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("config Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_CONFIG, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("config: " + result);
                int code = HandleResponse.handleCode(result);
                // The response is applied before the callback reports success, so a listener
                // reads the new values (e.g. the update it names).
                if (code == 0) {
                    HandleConfig.handle(result);
                    configCallback.callback(0, result);
                } else {
                    // A non-zero code also hands the raw body to the listener, while failure and
                    // no-connection pass an empty string.
                    configCallback.callback(1, result);
                    // request the config again after one second
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            config(mContext, configCallback);
                        }
                    }, 1000L);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("config: " + request);
                configCallback.callback(1, "");
                // new Handler() binds to the Looper of the thread running this callback, and the
                // retry runs on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        config(mContext, configCallback);
                    }
                }, 1000L);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("config: " + msg);
                configCallback.callback(1, "");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        config(mContext, configCallback);
                    }
                }, 1000L);
            }
        });
    }
}
