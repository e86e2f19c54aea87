/*
 * Asks the server for the state of one pay order and passes the answer to an attached
 * CheckPayView. checkPayState builds a signed request from the plugin parameters and the order id
 * and posts it. On any server reply it drops the order from PayOrderManager, then tells the view
 * success (code 0) or failure. The view reference is the only shared state: attachView sets it,
 * detachView clears it, and the callback reads it only when the reply arrives.
 */
package com.galmeren.jypaylib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypaylib.bean.CheckPayBean;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypaylib.mvp.presenter.CheckPayPresenter;
import com.galmeren.jypaylib.mvp.view.CheckPayView;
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
 * Presenter for the pay-state query; a reply that comes after detachView is not passed on.
 */
public class CheckPayPresenterImp implements CheckPayPresenter {

    private Context mContext;
    private CheckPayView mCheckPayView;

    public CheckPayPresenterImp(Context context) {
        this.mContext = context;
    }

    @Override
    public void attachView(CheckPayView checkPayView) {
        mCheckPayView = checkPayView;
    }

    @Override
    public void detachView() {
        mCheckPayView = null;
    }

    @Override
    public void checkPayState(JYPayPluginParam jyPayPluginParam, String order_id) {
        // The outer map starts from the common fields ParamHelper.mapParam gives. The call's own
        // fields go under "params" and the player's role under "role", each in a TreeMap, so keys
        // iterate in sorted order whatever order they were put in.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> requestParam = new TreeMap<>();
        requestParam.put("access_token", jyPayPluginParam.getAccess_token());
        requestParam.put("order_id", order_id);
        requestMap.put("params", requestParam);
        SortedMap<String, Object> roleParam = new TreeMap<>();
        roleParam.put("role_id", jyPayPluginParam.getRole_id());
        roleParam.put("role_name", jyPayPluginParam.getRole_name());
        roleParam.put("role_level", jyPayPluginParam.getRole_level());
        roleParam.put("role_server_id", jyPayPluginParam.getRole_server_id());
        roleParam.put("role_server_name", jyPayPluginParam.getRole_server_name());
        requestMap.put("role", roleParam);
        //设置sign，必须放在最后
        final String local_order=order_id;
        // createPaySign receives the map with params and role already in it; a field put after
        // this line would not be part of what it signs.
        requestMap.put("sign", ParamHelper.createPaySign("UTF-8", requestMap));
        LogUtil.d("===== checkPayState Param: " + requestMap);
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_PAY_STATE, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String data) throws Exception {
                CheckPayBean bean = GsonUtils.fromJson(data, CheckPayBean.class);
                JYLogUtil.d("===== checkPayState  Response : " + data);
                // The order leaves PayOrderManager on every parsed server reply, whether its code
                // is 0 or not, and even when no view is attached any more.
                PayOrderManager.getInstance().RemoveOrder(local_order);
                if (mCheckPayView == null) {
                    return;
                }
                // Code 0 is success; any other code goes to checkPayStateFailed, with the raw
                // reply text as data.
                if (bean.getCode() == 0) {
                    mCheckPayView.checkPayStateSuccess("获取支付URL成功",data);

                } else {
                    mCheckPayView.checkPayStateFailed("获取支付URL失败",data);
                }

            }

            // Network failure only logs: the order stays in PayOrderManager, whose timer checks it
            // again, and the view hears that answer.
            @Override
            public void requestFailure(String error, IOException e) {
                JYLogUtil.d("========= checkPayState requestFailure: " + error);
            }

            @Override
            public void requestNoConnect(String jsonMsg, String url) {
                JYLogUtil.d("=========checkPayState requestNoConnect: " + jsonMsg);
            }
        });
    }
}
