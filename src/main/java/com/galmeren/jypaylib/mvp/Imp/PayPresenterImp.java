/*
 * Asks the server for the URL that pays an existing order by one chosen way, and reports to an
 * attached PayView. getPayUrl signs a request holding the token, order id, way and role, then
 * posts it to the pay URL. Code 0 goes to getPaySuccess with the raw JSON. Another code, a
 * transport failure or no connection goes to getPayFailed; the last two carry their message
 * through GsonUtils.messageJson. Every callback checks the view reference first, so detachView
 * silences late replies.
 */
package com.galmeren.jypaylib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayBean;
import com.galmeren.jypaylib.mvp.presenter.PayPresenter;
import com.galmeren.jypaylib.mvp.view.PayView;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Presenter that asks the server for a payment URL for a chosen way; a reply that comes after
 * detachView is not passed on.
 */
public class PayPresenterImp implements PayPresenter {
    private Context mContext;
    private PayView mPayView;

    public PayPresenterImp(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(PayView payView) {
        mPayView=payView;
    }

    @Override
    public void detachView() {
        mPayView = null;
    }

    @Override
    public void getPayUrl(JYPayPluginParam jyPayPluginParam, String order_id, String way) {
        // Same layout as the other pay requests: common fields, then "params" and "role" as sorted
        // TreeMaps.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> requestParam = new TreeMap<>();
        requestParam.put("access_token", jyPayPluginParam.getAccess_token());
        requestParam.put("order_id", order_id);
        // way is the code of the pay way the user picked; PayDiaLog passes WaysBean.getCode from
        // the order reply here.
        requestParam.put("way", way);
        requestMap.put("params", requestParam);
        SortedMap<String, Object> roleParam = new TreeMap<>();
        roleParam.put("role_id", jyPayPluginParam.getRole_id());
        roleParam.put("role_name", jyPayPluginParam.getRole_name());
        roleParam.put("role_level", jyPayPluginParam.getRole_level());
        roleParam.put("role_server_id", jyPayPluginParam.getRole_server_id());
        roleParam.put("role_server_name", jyPayPluginParam.getRole_server_name());
        requestMap.put("role", roleParam);
        //设置sign，必须放在最后
        requestMap.put("sign", ParamHelper.createPaySign("UTF-8", requestMap));
        LogUtil.d("===== get pay url Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_PAY, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                // The reply is parsed and logged before the view check, so a reply that arrives
                // after detachView is still parsed but goes no further.
                PayBean bean = GsonUtils.fromJson(data, PayBean.class);
                JYLogUtil.d("===== get pay url  Response : " + data);
                if (mPayView == null) {
                    return;
                }
                // Code 0 carries the URL inside the data; the view parses that itself from the raw
                // JSON.
                if (bean.getCode() == 0) {
                    mPayView.getPaySuccess("获取支付URL成功",data);

                } else {
                    mPayView.getPayFailed("获取支付URL失败",data);
                }

            }

            // A transport failure reaches the view as a failure whose message is the error.
            @Override
            public void requestFailure(String error, IOException e) {
                JYLogUtil.d("========= get pay url requestFailure: " + error);
                if (mPayView != null) {
                    mPayView.getPayFailed("获取支付URL失败", GsonUtils.messageJson(error));
                }
            }

            @Override
            public void requestNoConnect(String jsonMsg, String url) {
                JYLogUtil.d("=========get pay url requestNoConnect: " + jsonMsg);
                if (mPayView != null) {
                    mPayView.getPayFailed("获取支付URL失败", GsonUtils.messageJson(jsonMsg));
                }
            }
        });
    }
}
