/*
 * Sends log events to the server. Each sendLog overload builds a signed request map from
 * ParamHelper's base parameters plus optional user, channel, order, role, ad and token sections.
 * It then hands the map to posServer, which posts it to the log URL with the log name appended.
 * posServer reports 0 for a zero result code and 1 for any other outcome. The callback travels
 * through the shared sendLogCallback field, which posServer reads as soon as it is called.
 * sendLogoutLog sends a log only for a logged-in user who has a token and a stored last login
 * user.
 */
package com.galmeren.jygeneralimp.mvp.Imp;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.presenter.LogPresenter;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class LogPresenterImp implements LogPresenter {

    /**
     * The callback of the latest call; posServer takes it when it posts, so each request reports
     * to the callback of the call that sent it.
     */
    private JYGCallback sendLogCallback;

    @Override
    public void sendLog(Context context, String log, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        // This overload sends no params section. The signature covers only the base parameters.
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("===== sendLog Param "+log+": "+requestMap);
        posServer(log,requestMap);

    }

    public void sendLog(Context context, String log, String channel, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        // channel must not be null. An empty string means no user section is sent.
        if (!channel.equals("")) {
            SortedMap<String, String> user = new TreeMap<>();
            user.put("channel", channel);
            requestMap.put("user", user);
        }
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("===== sendLog Param "+log+": "+requestMap);
        posServer(log,requestMap);
    }

    @Override
    public void sendLog(Context context, String log, UserData userData, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        // A null userData leaves out the user section. The rest of the request is still sent.
        if (userData != null) {
            SortedMap<String, String> user = new TreeMap<>();
            user.put("user_id", userData.getUser_id());
            user.put("user_name", userData.getUser_name());
            user.put("nick_name", userData.getNick_name());
            user.put("mobile_phone", userData.getMobile_phone());
            requestMap.put("user", user);
        }

        SortedMap<String,Object> params=new TreeMap<>();

        // The params section is always sent, and it is empty when no token is set.
        if(JYSDKConfig.Token!=null)
            params.put("access_token", JYSDKConfig.Token);

        requestMap.put("params",params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("===== media sendLog Param "+log+": "+requestMap);
        posServer(log,requestMap);
    }

    public void sendLog(Context context, String log, UserData userData, String channel, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        if (userData != null) {
            SortedMap<String, String> user = new TreeMap<>();
            user.put("user_id", userData.getUser_id());
            user.put("user_name", userData.getUser_name());
            user.put("nick_name", userData.getNick_name());
            user.put("mobile_phone", userData.getMobile_phone());
            // With userData present, the user section is always sent. The channel is added to it
            // only when channel is non-empty.
            if (!channel.equals("")) {
                user.put("channel", channel);
                requestMap.put("user", user);
            }
            requestMap.put("user", user);
        } else {
            // Without userData, a user section holding only the channel is sent when channel is
            // non-empty. Otherwise no user section is sent.
            if (!channel.equals("")) {
                SortedMap<String, String> user = new TreeMap<>();
                user.put("channel", channel);
                requestMap.put("user", user);
            }
        }

        SortedMap<String,Object> params=new TreeMap<>();

        if(JYSDKConfig.Token!=null)
            params.put("access_token", JYSDKConfig.Token);

        requestMap.put("params",params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("===== media sendLog Param "+log+": "+requestMap);
        posServer(log,requestMap);
    }

    public void sendLog(Context context, String log, UserData userData, String channel, JYPayParam jyPayParam, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();

        // The order section is always put into the request, and it stays empty when jyPayParam is
        // null.
        SortedMap<String, Object> order = new TreeMap<>();
        if (jyPayParam != null) {
            order.put("cp_order_sn", jyPayParam.getCp_order_sn());
            order.put("product_id", jyPayParam.getProduct_id());
            // Price and IDs come straight from the pay parameter, so an order log carries the same
            // values the payment used.
            order.put("product_price", jyPayParam.getProduct_price());
            order.put("order_id", jyPayParam.getOrder_id());
        }
        requestMap.put("order", order);

        if (userData != null) {
            SortedMap<String, String> user = new TreeMap<>();
            user.put("user_id", userData.getUser_id());
            user.put("user_name", userData.getUser_name());
            user.put("nick_name", userData.getNick_name());
            user.put("mobile_phone", userData.getMobile_phone());
            if (!channel.equals("")) {
                user.put("channel", channel);
                requestMap.put("user", user);
            }
            requestMap.put("user", user);
        } else {
            if (!channel.equals("")) {
                SortedMap<String, String> user = new TreeMap<>();
                user.put("channel", channel);
                requestMap.put("user", user);
            }
        }

        SortedMap<String,Object> params=new TreeMap<>();

        if(JYSDKConfig.Token!=null)
            params.put("access_token", JYSDKConfig.Token);

        requestMap.put("params",params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        JYLogUtil.d("===== media sendLog Param "+log+": "+requestMap);
        posServer(log,requestMap);

    }

    @Override
    public void sendLog(Context context, String log, String type, JYRoleParam jyRoleParam, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> role = new TreeMap<>();
        // jyRoleParam must be non-null, because its getters are called without a check.
        role.put("role_id", jyRoleParam.getRole_id());
        role.put("role_name", jyRoleParam.getRole_name());
        // The role level is turned into a string, so 30 is sent as "30".
        role.put("role_level", jyRoleParam.getRole_level() + "");
        role.put("role_server_id", jyRoleParam.getRole_server_id());
        role.put("role_server_name", jyRoleParam.getRole_server_name());
        requestMap.put("role", role);

        SortedMap<String, Object> params = new TreeMap<>();
        // Unlike the user overloads, access_token is put here without checking for null.
        params.put("access_token", JYSDKConfig.Token);

        requestMap.put("params", params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        LogUtil.d("===== sendLog Param"+log+": "+requestMap);
        posServer(log,requestMap);
    }

    public void sendLog(Context context, String log, String type, JYRoleParam jyRoleParam, String channel, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> role = new TreeMap<>();
        role.put("role_id", jyRoleParam.getRole_id());
        role.put("role_name", jyRoleParam.getRole_name());
        role.put("role_level", jyRoleParam.getRole_level() + "");
        role.put("role_server_id", jyRoleParam.getRole_server_id());
        role.put("role_server_name", jyRoleParam.getRole_server_name());
        requestMap.put("role", role);
        // This is the same role request as the overload above, with a user section holding only
        // the channel when channel is non-empty.
        if (!channel.equals("")) {
            SortedMap<String, String> user = new TreeMap<>();
            user.put("channel", channel);
            requestMap.put("user", user);
        }

        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", JYSDKConfig.Token);

        requestMap.put("params", params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        LogUtil.d("===== sendLog Param"+log+": "+requestMap);
        posServer(log,requestMap);
    }

    @Override
    public void sendadFlows(Context context, String log, String type, JYRoleParam jyRoleParam, AdFlowsBean jyAdFlowsBean, JYGCallback sendLogCB) {
        sendLogCallback = sendLogCB;
        SortedMap<String, Object> requestMap = ParamHelper.mapParam();
        SortedMap<String, Object> role = new TreeMap<>();
        role.put("role_id", jyRoleParam.getRole_id());
        role.put("role_name", jyRoleParam.getRole_name());
        role.put("role_level", jyRoleParam.getRole_level() + "");
        role.put("role_server_id", jyRoleParam.getRole_server_id());
        role.put("role_server_name", jyRoleParam.getRole_server_name());
        requestMap.put("role", role);

        SortedMap<String, Object> adFlows = new TreeMap<>();
        // The event type is sent as a string. ad_code_id is read from the bean's field rather than
        // from a getter.
        adFlows.put("event_type", jyAdFlowsBean.getEvent_type() + "");
        adFlows.put("ad_code_id", jyAdFlowsBean.ad_code_id);

        requestMap.put("ad_flows", adFlows);
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", JYSDKConfig.Token);
        requestMap.put("params", params);
        String sign = ParamHelper.createSign("UTF-8", requestMap);
        requestMap.put("sign", sign);
        LogUtil.d("===== sendLog  Param"+log+": "+requestMap);
        posServer(log,requestMap);
    }

    @Override
    public void sendLogoutLog(Context context, String log) {
        UserData userData= LocalDataStore.getLastLoginUser();
        // All four conditions must hold. A logged-out state, a null or empty token, or no stored
        // last login user sends nothing.
        if (JYSDKConfig.IS_LOGIN && JYSDKConfig.Token != null && !JYSDKConfig.Token.equals("") && userData != null) {
            // The result is discarded, because the callback body is empty.
            sendLog(context, log, userData, new JYGCallback() {
                @Override
                public void callback(int code, Object msg) {

                }
            });
        }
    }

    private void posServer(String log,SortedMap<String, Object> requestMap) {
        // Reading the field into a local ties this request to the callback that was current when
        // it was posted.
        final JYGCallback callback = sendLogCallback;
        // The log name is appended to the base log URL as is. For example, log "logout" posts to
        // URL_SDK_LOG followed by "logout".
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_LOG + log, requestMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("========= log requestSuccess :" + result);
                // Only code 0 counts as success. Any other code reports 1 with the raw response
                // body.
                int code = HandleResponse.handleCode(result);
                if (code == 0) {
                    callback.callback(0, result);
                } else {
                    callback.callback(1, result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("=========log requestFailure: " + request);
                // On failure the listener receives the request string. With no connection it
                // receives the message. Both report code 1.
                callback.callback(1, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("=========log requestNoConnect: " + msg);
                callback.callback(1, msg);
            }
        });
    }
}
