/*
 * Posts a signed request carrying only the base fields and calls the listener once for each
 * answer. On success it passes the server's code and the account pair. Otherwise it toasts the
 * reason first, then passes a non-zero code and an empty map.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.presenter.RegistPresenter;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * Gets a new guest account from the server: the listener receives the code and a map with
 * "randomAccount" and "randomPasswd", or an empty map when there is none.
 */
public class RegistPresenterImp implements RegistPresenter {
    /**
     * Used only for the failure toasts; when it is an Activity, the toast also closes that
     * activity's soft keyboard.
     */
    private Context mContext;

    public RegistPresenterImp(Context context) {
        this.mContext = context;
    }

    @Override
    public void getRandomUserPasswd(final SdkCallbackListener<Map<String, String>> listener) {
        SortedMap<String, Object> paramMap = ParamHelper.mapParam();
        // There are no request params, so the sign is computed over the base map alone.
        paramMap.put("sign", ParamHelper.createSign("UTF-8", paramMap));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_RANDOM, paramMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                int code = HandleResponse.handleCode(result);
                Map<String, String> account = new HashMap<>();
                if (code == 0) {
                    JSONObject data = HandleResponse.handleData(result);
                    // optString gives "" for a missing key, so on code 0 the map always holds both
                    // keys, but a value may be empty.
                    account.put("randomAccount", data.optString("username"));
                    account.put("randomPasswd", data.optString("password"));
                } else {
                    ToastUtil.showLongHideSoftInput(mContext, HandleResponse.handleMessage(result));
                }
                listener.callback(code, account);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("=========random account requestFailure: " + request);
                ToastUtil.showLongHideSoftInput(mContext, request);
                // 1 stands for any transport failure; the login caller only checks whether the
                // code is non-zero.
                listener.callback(1, new HashMap<String, String>());
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                ToastUtil.showLongHideSoftInput(mContext, msg);
                listener.callback(1, new HashMap<String, String>());
            }
        });
    }
}
