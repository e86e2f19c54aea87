/*
 * Base for channel integrations: it supplies empty lifecycle hooks and carries out the two server
 * exchanges itself, login-token verification and order creation. The platform-specific payment
 * launch is left to subclasses through payParam. The shared state is the static
 * JYSDKConfig.IS_LOGIN and Token. loginToken sets both on success and clears them on each failure
 * path, logout clears them, and orderParam sends the current Token as access_token. A payment
 * flows from pay to orderParam, which builds the order and role maps and hands them to
 * PayOrderManager with SDK_ORDER. Only when the server reply has code 0 does control reach the
 * subclass payParam, which receives the reply's data object as text.
 */
package com.galmeren.jypluginlib.openapi.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypluginlib.openapi.config.HttpUrlConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.device.DeviceUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道sdk基础
 */
public abstract class BaseSdkChannel implements IPluginLogic {

    /**
     * Sent as "age" in every order request; a subclass that learns the user's age from its channel
     * overwrites this string, otherwise "0" goes out.
     */
    protected String channel_age = "0";// 用户年龄  默认0

    /**
     * The hooks from here to onActivityResult do nothing, so a channel subclass overrides only
     * those its own SDK needs.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent newIntent) {

    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Reports false unless a subclass overrides it.
     */
    @Override
    public boolean onBackPressed(Context context) {
        return false;
    }

    @Override
    public void setLogoutCallback(JYGCallback callback) {

    }

    /**
     * sdk注销
     *
     * @param context
     * @param callback
     */
    @Override
    public void logout(Context context, JYGCallback callback) {
        // Only the shared login flag and token are cleared; the token is what orderParam later
        // sends as access_token. This base version does not call the given callback.
        JYSDKConfig.IS_LOGIN = false;
        JYSDKConfig.Token = "";
    }

    @Override
    public void pay(final Context context, final JYPayParam payParam) {
        // The empty callback lets orderParam and the subclass payParam call the callback without a
        // null check when the caller supplied none.
        orderParam(context, payParam, new JYGCallback() {
            @Override
            public void callback(int i, Object o) {

            }
        });
    }

    @Override
    public void pay(Context context, JYPayParam payParam, JYGCallback callback) {
        orderParam(context, payParam, callback);
    }

    /**
     * 下单
     *
     * @param context
     * @param payParam
     * @param callback
     */
    private void orderParam(final Context context, final JYPayParam payParam, final JYGCallback callback) {
        // Both the outer map and the nested maps are TreeMaps, so their keys iterate in sorted
        // order whatever order they are put in. For example, "access_token" comes before "age" and
        // "cp_order_sn".
        SortedMap<String, Object> signedParams = ParamHelper.mapParam();

        SortedMap<String, Object> params = new TreeMap<>();
        // Holds whatever loginToken last stored; after logout or a failed login this is the empty
        // string.
        params.put("access_token", JYSDKConfig.Token);
        params.put("cp_order_sn", payParam.getCp_order_sn());
        params.put("product_id", payParam.getProduct_id());
        params.put("product_name", payParam.getProduct_name());
        params.put("product_desc", payParam.getProduct_desc());
        params.put("product_price", payParam.getProduct_price());
        params.put("age", channel_age);
        // A null extension becomes "" here, and the same value goes into both the signed map and
        // the plugin param. For example, getExtension() returning null sends "extension":"".
        String extension = payParam.getExtension() == null ? "" : payParam.getExtension();
        params.put("extension", extension);
        signedParams.put("params", params);

        SortedMap<String, Object> roleparams = new TreeMap<>();
        roleparams.put("role_id", payParam.getRole_id());
        roleparams.put("role_name", payParam.getRole_name());
        roleparams.put("role_level", payParam.getRole_level());
        roleparams.put("role_server_id", payParam.getRole_server_id());
        roleparams.put("role_server_name", payParam.getRole_server_name());
        signedParams.put("role", roleparams);
        // PayOrderManager.orderParam signs the map, over every entry put here.

        JYPayPluginParam jyPayPluginParam = new JYPayPluginParam();
        // Repeats the same token, order, product and role values as a flat object passed next to
        // the map; channel_age is put only in the map, not here.
        jyPayPluginParam.setAccess_token(JYSDKConfig.Token);
        jyPayPluginParam.setCp_order_sn(payParam.getCp_order_sn());
        jyPayPluginParam.setProduct_id(payParam.getProduct_id());
        jyPayPluginParam.setProduct_name(payParam.getProduct_name());
        jyPayPluginParam.setProduct_price(payParam.getProduct_price());
        jyPayPluginParam.setProduct_desc(payParam.getProduct_desc());
        jyPayPluginParam.setExtension(extension);
        jyPayPluginParam.setRole_id(payParam.getRole_id());
        jyPayPluginParam.setRole_level(payParam.getRole_level());
        jyPayPluginParam.setRole_name(payParam.getRole_name());
        jyPayPluginParam.setRole_server_id(payParam.getRole_server_id());
        jyPayPluginParam.setRole_server_name(payParam.getRole_server_name());
        // The code argument of the reply is not read; the outcome is decided only by the JSON body
        // in obj.
        PayOrderManager.getInstance().orderParam(context, HttpUrlConfig.SDK_ORDER, signedParams, jyPayPluginParam, new JYGCallback() {
            @Override
            public void callback(int code, Object obj) {
                try {
                    // A null or empty reply ends here without any call to the caller's callback.
                    if (obj != null && !obj.equals("")) {

                        JSONObject jsonObject = new JSONObject(obj.toString());
                        // getInt, getString and getJSONObject throw JSONException when the key is
                        // missing or has the wrong type, which lands in the catch below.
                        int rcode = jsonObject.getInt("code");
                        String rmessage = jsonObject.getString("message");
                        // Only code 0 moves on to the subclass payment step, which receives the
                        // "data" object as a JSON string; any other code shows the server message
                        // and reports the refusal to the caller as 1.
                        if (rcode == 0) {
                            // On success "data" must be a JSON object; its toString() is the
                            // dataString a subclass parses in payParam.
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            payParam(context, payParam, dataObject.toString(), callback);
                        } else {
                            ToastUtil.showShort(rmessage);
                            callback.callback(1, obj);
                        }

                    }
                } catch (JSONException e) {
                    // A reply that fails to parse only prints the stack trace; the caller's
                    // callback is not invoked on this path.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * sdk调起支付
     *
     * @param context
     * @param payParam
     * @param dataString
     */
    protected abstract void payParam(final Context context, final JYPayParam payParam, String dataString, final JYGCallback jygCallback);

    /**
     * getGameUrl and the hooks below through adFlows are empty, so callbacks passed to getGameUrl
     * and exitGame are not called unless a subclass overrides them.
     */
    @Override
    public void getGameUrl(Context context, JYGCallback callback) {

    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void onApplicationTerminate(Context context) {

    }

    @Override
    public void initEnFloating(Context context) {

    }

    @Override
    public void attachEnFloating(Context context) {

    }

    @Override
    public void detachEnFloating(Context context) {

    }

    @Override
    public void exitGame(Context context, JYGCallback callback) {

    }

    @Override
    public void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam roleParam) {

    }

    /**
     * sdk登录第三方接口请求
     *
     * @param context
     * @param jyCallback
     */
    protected void loginToken(final Context context, SortedMap<String, String> params, final JYGCallback jyCallback) {
        // The request body is the common mapParam entries plus "device" (os type, SDK version,
        // device id) and the channel's own "params". The sign is computed last from all of them.
        SortedMap<String, Object> signedParams = ParamHelper.mapParam();
        SortedMap<String, String> deviceParam = new TreeMap<>();
        deviceParam.put("os_type", "android");
        deviceParam.put("sdk_version", LoadConfig.JY_SDK_VERSION);
        deviceParam.put("device_id", DeviceUtil.getImei());
        signedParams.put("device", deviceParam);
        signedParams.put("params", params);
        // createSign reads the map before "sign" is put, so the signature covers every other
        // entry, and anything put after this line would not be covered.
        signedParams.put("sign", ParamHelper.createSign("UTF-8", signedParams));
        HttpRequestUtil.okPostJsonRequest(HttpUrlConfig.SDK_CHANNEL_LOGIN, signedParams, new HttpRequestUtil.DataCallBack() {

            @Override
            public void requestSuccess(String result) throws Exception {
                // The result string is the raw response body; an empty or null body is handled as
                // a failure further down.
                JYLogUtil.d("登录返回");
                Bundle loginBundle = new Bundle();
                if (result != null && !result.equals("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 0) {
                        // The flag is set before the data fields are read. getString throws for an
                        // absent key, and requestSuccess passes that exception on.
                        JYSDKConfig.IS_LOGIN = true;
                        JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                        JYSDKConfig.Token = jsonObjectData.getString("access_token");
                        String oauth_token = jsonObjectData.getString("oauth_token");
                        String user_id = jsonObjectData.getString("user_id");
                        String user_name = jsonObjectData.getString("user_name");
                        // On this path the callbacks receive the JYSdkLoginBean parsed from the
                        // response; the bundle is what the failure paths hand out.
                        loginBundle.putString("oauth_token", oauth_token);
                        loginBundle.putString("access_token", JYSDKConfig.Token);
                        loginBundle.putString("uid", user_id);
                        // GsonToBean parses the whole response body, not just the data object.
                        JYSdkLoginBean jySdkLoginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                        // Only when data carries "pwd" is it decrypted and the account stored
                        // through parseSuccessLogin; without it that step is skipped.
                        if (jsonObjectData.has("pwd")) {
                            String pwd_ = jsonObjectData.getString("pwd");
                            String newpassword = AesEncryptionUtil.decrypt(pwd_);
                            UserAccountManager.parseSuccessLogin(context, jySdkLoginBean, user_name, newpassword, false);
                        }
                        loginBundle.putString("message", message);
                        // The static notice listener, when set, is told about the login with code
                        // 0 before the caller's own callback runs.
                        if (CallbackManager.noticeCallBack != null) {
                            CallbackManager.noticeCallBack.callback(0, jySdkLoginBean);
                        }
                        // code is always 0 here, so the caller receives 0 together with the bean.
                        jyCallback.callback(code, jySdkLoginBean);
                    } else {
                        // A non-zero server code clears the shared login state and reports 1 with
                        // an empty-field bundle that carries the server's message.
                        loginBundle.putString("oauth_token", "");
                        loginBundle.putString("access_token", "");
                        loginBundle.putString("uid", "");
                        loginBundle.putString("message", message);
                        JYSDKConfig.IS_LOGIN = false;
                        JYSDKConfig.Token = "";
                        jyCallback.callback(1, loginBundle);
                    }
                } else {
                    // An empty or null body is treated like a server refusal, but the message is
                    // empty.
                    loginBundle.putString("oauth_token", "");
                    loginBundle.putString("access_token", "");
                    loginBundle.putString("uid", "");
                    loginBundle.putString("message", "");
                    JYSDKConfig.IS_LOGIN = false;
                    JYSDKConfig.Token = "";
                    jyCallback.callback(1, loginBundle);
                }

            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A transport failure gives the caller the same result as an empty reply: state
                // cleared, code 1 and an all-empty bundle.
                JYLogUtil.d("config: " + request);
                Bundle loginBundle = new Bundle();
                loginBundle.putString("oauth_token", "");
                loginBundle.putString("access_token", "");
                loginBundle.putString("uid", "");
                loginBundle.putString("message", "");
                JYSDKConfig.IS_LOGIN = false;
                JYSDKConfig.Token = "";
                jyCallback.callback(1, loginBundle);

            }

            @Override
            public void requestNoConnect(String result, String msg) {
                // With no connection the outcome is identical to requestFailure; only the logged
                // text differs.
                JYLogUtil.d("config: " + result);
                Bundle loginBundle = new Bundle();
                loginBundle.putString("oauth_token", "");
                loginBundle.putString("access_token", "");
                loginBundle.putString("uid", "");
                loginBundle.putString("message", "");
                JYSDKConfig.IS_LOGIN = false;
                JYSDKConfig.Token = "";
                jyCallback.callback(1, loginBundle);

            }

        });
    }
}
