/*
 * Places a pay order and reports the result to an attached PayOrderView. pay turns the plugin
 * parameters (token, game order number, product fields and role) into a signed request and posts
 * it to the pay-order URL. A reply with code 0 reaches PayOrderSuccess with the raw JSON. Any
 * other code, a transport failure and a missing connection all reach PayOrderFailed; the last two
 * carry the error wrapped by GsonUtils.messageJson. The callbacks call the view directly, so
 * attachView comes before pay.
 */
package com.galmeren.jypaylib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.mvp.presenter.PayOrderPresenter;
import com.galmeren.jypaylib.mvp.view.PayOrderView;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class PayOrderPresenterImp implements PayOrderPresenter {
    private Context mContext;
    private PayOrderView mPayOrderView;
    public PayOrderPresenterImp(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(PayOrderView payOrderView) {
        mPayOrderView = payOrderView;
    }

    @Override
    public void detachView() {
        mPayOrderView = null;
    }

    @Override
    public void pay(JYPayPluginParam jyPayPluginParam) {
        // Common fields come from ParamHelper.mapParam; order fields go under "params" and role
        // fields under "role", each in a TreeMap so their keys stay sorted.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> requestParam = new TreeMap<>();
        requestParam.put("access_token", jyPayPluginParam.getAccess_token());
        requestParam.put("cp_order_sn", jyPayPluginParam.getCp_order_sn());
        requestParam.put("product_id", jyPayPluginParam.getProduct_id());
        requestParam.put("product_name", jyPayPluginParam.getProduct_name());
        requestParam.put("product_desc", jyPayPluginParam.getProduct_desc());
        // The price goes through as the getter's string. PayDiaLog reads the same value as
        // hundredths of a yuan, so "600" is shown as ¥6.0.
        requestParam.put("product_price", jyPayPluginParam.getProduct_price());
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
        LogUtil.d("===== pay order Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_PAYORDER, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                PayOrderBean bean = GsonUtils.fromJson(data, PayOrderBean.class);
                JYLogUtil.d("===== pay order Response : " + data);
                // Code 0 means the order was placed. The raw JSON is passed on so the view can
                // parse the order and its pay ways itself.
                if (bean.getCode() == 0) {
                    mPayOrderView.PayOrderSuccess("下单成功",data);

                } else {
                    mPayOrderView.PayOrderFailed("下单失败",data);
                }

            }

            // A transport failure reaches the view as a failed order whose message is the error.
            @Override
            public void requestFailure(String error, IOException e) {
                JYLogUtil.d("=========pay order requestFailure: " + error);
                mPayOrderView.PayOrderFailed("下单失败", GsonUtils.messageJson(error));
            }

            @Override
            public void requestNoConnect(String jsonMsg, String url) {
                JYLogUtil.d("=========pay order requestNoConnect: " + jsonMsg);
                // A missing connection is reported like a transport failure, with the library's
                // message JSON in place of a server reply.
                mPayOrderView.PayOrderFailed("下单失败", GsonUtils.messageJson(jsonMsg));
            }
        });
    }
}
