/*
 * Connects the coop SDK's channel interface to the JYGLogicImp channel SDK. Application start sets
 * up the channel SDK, its floating widget, statistics and an activity lifecycle listener. The
 * account, role, pay and exit calls are forwarded to JYGLogicImp, and its integer result codes are
 * turned into BDCoopCommonCallback or AccountHelper notifications. Login is confirmed by
 * UnionHttpManager.loginCheck before success is reported. Pay runs in three asynchronous stages:
 * server order creation, channel pay, then a status poll. These stages share the coopProductInfo,
 * roleInfo and loadingDialog fields.
 */
package com.baidu.coopsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.RoleInfo;
import com.baidu.coopsdk.account.UserInfo;
import com.baidu.coopsdk.net.OnRequestCallback;
import com.baidu.coopsdk.net.UnionHttpManager;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.pay.OrderStatus;
import com.baidu.coopsdk.utils.PreferenceUtils;
import com.baidu.coopsdk.utils.UiUtil;
import com.baidu.coopsdk.widget.LoadingDialog;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.common.Common;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.SPDataUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFuncImpl extends DefaultChannelFunc {
    /**
     * Product of the latest doPay call. It is kept in a field because reportFailed reads its
     * cpOrderId from asynchronous callbacks, so any failure report names the most recently started
     * payment.
     */
    private CoopProductInfo coopProductInfo;
    /**
     * Role last given to reportRoleInfo, or loaded from PreferenceUtils by doPay while still null.
     * payOrder reads the zone and role fields for the channel pay from it.
     */
    private RoleInfo roleInfo;
    /**
     * Single "paying" dialog, shown when the channel reports a paid order and hidden when
     * loopCheckOrder ends, whether it succeeds or fails.
     */
    private LoadingDialog loadingDialog;

    /**
     * Count of activities started but not yet stopped. Together with isBackground it detects the
     * app moving between foreground and background.
     */
    private int countActivity = 0;
    /**
     * Becomes true once every started activity has stopped. It starts false, so the very first
     * activity start does not attach the floating widget again.
     */
    private boolean isBackground = false;

    // 桔游activity监听
    Application.ActivityLifecycleCallbacks jygActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // The listener is registered on the Application in onApplicationCreate, so every activity
        // of the process is forwarded to JYGLogicImp without the game calling it.
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            JYGLogicImp.getInstance().onCreate(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            countActivity ++;
            // Example: with the app in the background the count is 0 and isBackground is true. One
            // activity restarting makes the count 1, so the widget is attached again before
            // onStart is forwarded. A second activity starting while one is visible gives count 2
            // and skips this.
            if (countActivity == 1 && isBackground) {
                isBackground = false;
                JYGLogicImp.getInstance().getSdkLogic().attachEnFloating(activity);
            }
            JYGLogicImp.getInstance().onStart(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            JYGLogicImp.getInstance().onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            JYGLogicImp.getInstance().onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity){
            countActivity --;
            // When the last started activity stops, the count reaches 0 and the widget is
            // detached. The isBackground check keeps it from being detached again while the count
            // stays at or below zero.
            if (countActivity <= 0 && !isBackground) {
                isBackground = true;
                JYGLogicImp.getInstance().getSdkLogic().detachEnFloating(activity);
            }
            JYGLogicImp.getInstance().onStop(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            JYGLogicImp.getInstance().onSaveInstanceState(activity, outState);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * The application, preference and common contexts are set first, then instanceSdkLogic picks
     * the sdk logic by LoadConfig.JY_SDK_TYPE. The getSdkLogic() calls that follow, and those in
     * the lifecycle listener and onApplicationTerminate, work on that instance.
     */
    @Override
    public void onApplicationCreate(Application application, long appId, String appKey) {
        // 初始化全包SDK
        ExtApp.init(application);
        SPDataUtils.init(application);
        Common.getInstance().setApplication(application);
        // 实例化代理类
        JYGLogicImp.getInstance().instanceSdkLogic(LoadConfig.JY_SDK_TYPE);
        JYGLogicImp.getInstance().getSdkLogic().onApplicationCreate(application);
        //初始化浮点
        JYGLogicImp.getInstance().getSdkLogic().initEnFloating(application);
        JYLogUtil.d("JYGApplication", "init JY floating");

        // 注册activity生命周期监听
        application.registerActivityLifecycleCallbacks(jygActivityLifecycleCallbacks);

        // 初始化统计
        StaPublic.getInstance().initOnApplication(application);
    }

    @Override
    public void onApplicationTerminate(Application application) {
        // Passes process termination to the sdk logic instance created in onApplicationCreate.
        JYGLogicImp.getInstance().getSdkLogic().onApplicationTerminate(application);
    }

    @Override
    public void onOaid(final Application application) {
        // The identifier arrives asynchronously in OnSupport. It is stored with BDCoopSdk.setOaid
        // only when a supplier exists and reports support; otherwise nothing is stored.
        MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if (idSupplier != null && idSupplier.isSupported()) {
                    String oaid = idSupplier.getOAID();
                    UnionLogger.d("oaid:" + oaid);
                    BDCoopSdk.setOaid(oaid);
                }
            }
        });
    }

    @Override
    public void init(final Activity currentActivity, final BDCoopCommonCallback<Void> callback) {
        JYGLogicImp.getInstance().init(currentActivity, new JYGCallback<String>() {
            @Override
            public void callback(int code, String message) {
                // Code 0 tells the caller first, then initLogout registers the listener for
                // logouts started inside the channel's UI. Code 1 passes the channel's code and
                // message through. Any other code reaches no callback.
                switch (code) {
                    case 0:
                        UnionLogger.d("onSuccess\nErrorCode : " + code + "\nErrorMessage : " + message);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        initLogout();
                        break;
                    case 1:
                        UnionLogger.d("onFailed\nErrorCode : " + code + "\nErrorMessage : " + message);
                        if (callback != null) {
                            callback.onFailed(code, message);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void login(Activity currentActivity) {
        // The channel returns a Bundle holding oauth_token, uid and message. Success is not
        // reported here but only after the server check in loginCheck, which is posted to the UI
        // handler. Code 1 reports failure with the channel's code, and other codes notify nobody.
        JYGLogicImp.getInstance().login(currentActivity, new JYGCallback<Bundle>() {
            @Override
            public void callback(int code, Bundle loginResult) {
                final String token = loginResult.getString("oauth_token");
                final String uid = loginResult.getString("uid");
                final String message = loginResult.getString("message");
                switch (code) {
                    case 0:
                        UnionLogger.d("login onSuccess\ncode : " + code
                                + "\nuid : " + uid + "\nmessage : " + message);
                        UiUtil.mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loginCheck(uid, token);
                            }
                        });
                        break;
                    case 1:
                        UnionLogger.d("login onFailed\ncode : " + code + "\nmessage : " + message);
                        AccountHelper.getInstance().getAccountNotifier().onLoginFailed(code, message);
                        break;
                }
            }
        });
    }

    /**
     * Confirms the channel token with the coop server. The token is sent in extInfo under "token",
     * and the server's extInfo supplies coopUserId. The UserInfo handed to AccountHelper combines
     * the channel uid as userId, that coopUserId and the token.
     */
    private void loginCheck(final String userId, final String token) {
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("token", token);
        } catch (JSONException e) {
            // A JSON error ends the login as failure -8 without contacting the server.
            if (BDCoopSdk.isDebug()) {
                e.printStackTrace();
            }
            AccountHelper.getInstance().getAccountNotifier()
                         .onLoginFailed(-8, "请求参数异常，请检查参数是否传递正确");
            return;
        }

        UnionHttpManager.getInstance().loginCheck(UnionChannel.SHUIYU, extInfo, new OnRequestCallback<UserInfo>() {
            @Override
            public void onRequestSuccess(UserInfo result, String message) {
                UnionLogger.d("checkLogin success:" + result.extInfo.toString());
                String channelUserId = null;
                try {
                    // If the server's extInfo has no coopUserId, the exception is only printed and
                    // login still succeeds with coopUserId null.
                    JSONObject jsonObject = new JSONObject(result.extInfo.toString());
                    channelUserId = jsonObject.getString("coopUserId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserInfo userInfo = new UserInfo();
                userInfo.userId = userId;
                userInfo.coopUserId = channelUserId;
                userInfo.token = token;
                AccountHelper.getInstance().getAccountNotifier().onLoginSuccess(userInfo);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                UnionLogger.d("checkLogin onFailed\ncode : " + code + "\nmessage : " + message);
                AccountHelper.getInstance().getAccountNotifier().onLoginFailed(code, message);
            }
        });
    }

    @Override
    public void reportRoleInfo(final Activity currentActivity, final RoleInfo role, BDCoopCommonCallback<Void> callback, boolean isEnterActivity) {
        // A null role fails with -5 before anything is stored. Otherwise the role is kept for
        // doPay, sent to the channel, and its level and role are saved so that later calls can
        // compare against them or fall back on them.
        if (role == null) {
            if (null != callback) {
                callback.onFailed(-5, "roleInfo不能为空");
            }
            return;
        }

        roleInfo = role;

        // 渠道 -- 汇报游戏内角色变化
        JYRoleParam jyRoleParam = new JYRoleParam();
        jyRoleParam.setRole_id(role.getRoleId());
        jyRoleParam.setRole_name(role.getRoleName());
        // RoleInfo's level is a long but the channel parameter takes an int, so the cast keeps
        // only the low 32 bits.
        jyRoleParam.setRole_level((int) role.getRoleLevel());
        jyRoleParam.setRole_server_id(role.getZoneId());
        jyRoleParam.setRole_server_name(role.getZoneName());
        // 判断创角 or 登录
        if (isEnterActivity) {// 创角
            // isEnterActivity marks a newly created role. The channel receives it as createRole
            // and then enterGame, without the level comparison below.
            JYGLogicImp.getInstance().createRole(currentActivity, jyRoleParam);
            UnionLogger.d("role create success!!");
            JYGLogicImp.getInstance().enterGame(currentActivity, jyRoleParam);
            UnionLogger.d("role enterGame success!!");
        } else {
            // Compares with the level saved by the previous call. Example: saved 10 and reported
            // 11 sends roleUpLevel; reported 10, or a lower level, sends enterGame.
            long level = PreferenceUtils.getRoleLevel(currentActivity);
            if (role.getRoleLevel() > level) {// 角色升级
                JYGLogicImp.getInstance().roleUpLevel(currentActivity, jyRoleParam);
                UnionLogger.d("role roleUpLevel success!!");
            } else {// 等级未提升，进入游戏
                JYGLogicImp.getInstance().enterGame(currentActivity, jyRoleParam);
                UnionLogger.d("role enterGame success!!");
            }
        }
        // Saving after the comparison makes the next call compare against this level. The create
        // path saves it as well.
        PreferenceUtils.saveRoleLevel(currentActivity, role.getRoleLevel());
        PreferenceUtils.saveRole(currentActivity, role);

        // The channel role calls take no callback, so success is reported as soon as they have
        // been issued.
        if (null != callback) {
            callback.onSuccess(null);
        }
    }

    /**
     * Creates the server order first, then calls the channel pay with it; its result reaches the
     * caller only after the order status poll, a cancel at once.
     */
    @Override
    public void doPay(final Activity currentActivity, final CoopProductInfo coopProductInfo,
                      final BDCoopCommonCallback<CoopPayOrderInfo> callback) {
        // Stored before validation so that reportFailed, called from the order callbacks below,
        // reads this payment's cpOrderId.
        this.coopProductInfo = coopProductInfo;
        // Falls back to the role saved by reportRoleInfo; with neither available the pay fails
        // with -5.
        if (roleInfo == null) {
            RoleInfo roleInfoCache = PreferenceUtils.getRole(currentActivity);
            if (roleInfoCache == null) {
                UnionLogger.d("pay fail!! role is null");
                if (callback != null) {
                    callback.onFailed(-5, "roleInfo不能为空");
                }
                return;
            }
            roleInfo = roleInfoCache;
        }
        if (coopProductInfo == null) {
            if (callback != null) {
                callback.onFailed(-6, "订单信息不能为空");
            }
            return;
        }
        // json封装一些必要参数
        JSONObject extInfo = new JSONObject();
        // The order request sends the product count as game_money, the price as money and the
        // notify URL. A JSON error ends the pay with -8 before any request is made.
        try {
            extInfo.put("game_money", coopProductInfo.mProductNum);
            extInfo.put("money", coopProductInfo.mPayPrice);
            extInfo.put("notify_url", coopProductInfo.mNotifyUrl);
        } catch (JSONException e) {
            if (BDCoopSdk.isDebug()) {
                e.printStackTrace();
            }
            if (null != callback) {
                callback.onFailed(-8, "请求参数异常，请检查参数是否传递正确");
            }
            return;
        }

        // Failure to create the order is reported to the server through reportFailed and passed to
        // the caller with the server's code. Success moves on to payOrder with the created order.
        UnionHttpManager.getInstance().createPayOrder(UnionChannel.SHUIYU, coopProductInfo, extInfo, new OnRequestCallback<CoopPayOrderInfo>() {
            @Override
            public void onRequestSuccess(CoopPayOrderInfo result, String message) {
                UnionLogger.d("create order success!!\nCoopPayOrderInfo = " + result.toString());
                payOrder(currentActivity, coopProductInfo, result, callback);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                reportFailed(code, message);

                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Hands the created order to the channel pay. extInfo carries the channel SDK version and the
     * coop order serial and travels as the pay extension, so the coop order reaches the channel
     * alongside the pay.
     */
    private void payOrder(final Activity currentActivity, final CoopProductInfo coopProductInfo, final CoopPayOrderInfo coopPayOrderInfo, final BDCoopCommonCallback<CoopPayOrderInfo> callback) {
        // json封装三方额外参数
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("sdkVersion", BDCoopSdk.getChannelSdkVersion());
            extInfo.put("orderId", coopPayOrderInfo.mCoopOrderSerial);
        } catch (JSONException e) {
            if (BDCoopSdk.isDebug()) {
                e.printStackTrace();
            }
            reportFailed(-12, "订单信息丢失");
            if (callback != null) {
                callback.onFailed(-12, "订单信息丢失");
            }
        }
        // 渠道SDK支付接口
        JYPayParam jyPayParam = new JYPayParam();
        // The channel's cp order number is the current time in milliseconds as text, not the coop
        // order serial, which is carried only inside the extension.
        jyPayParam.setCp_order_sn(System.currentTimeMillis() + "");
        jyPayParam.setProduct_id(coopProductInfo.mProductId);
        jyPayParam.setProduct_name(coopProductInfo.mProductName);
        jyPayParam.setProduct_desc(coopProductInfo.mProductDesc);
        // Price and role level are sent as strings. The role fields come from roleInfo, which
        // doPay made non-null before creating the order.
        jyPayParam.setProduct_price(coopProductInfo.mPayPrice + "");
        jyPayParam.setRole_server_id(roleInfo.getZoneId());
        jyPayParam.setRole_server_name(roleInfo.getZoneName());
        jyPayParam.setRole_id(roleInfo.getRoleId());
        jyPayParam.setRole_name(roleInfo.getRoleName());
        jyPayParam.setRole_level(String.valueOf(roleInfo.getRoleLevel()));
        jyPayParam.setExtension(extInfo.toString());
        JYGLogicImp.getInstance().pay(currentActivity, jyPayParam, new JYGCallback() {
            @Override
            public void callback(int code, final Object data) {
                switch (code) {
                    case 0:
                        UnionLogger.d("pay onSuccess\ncode : " + code + "\nmessage : " + data.toString());
                        // The dialog is reused across payments of the same activity and made
                        // anew for another one.
                        if (loadingDialog == null || loadingDialog.getOwnerActivity() != currentActivity) {
                            loadingDialog = new LoadingDialog(currentActivity);
                        }
                        loadingDialog.loadStatusShow("支付中");

                        // On success the poll is posted to the UI handler after the dialog is
                        // shown. In the failure case below it starts directly on the callback's
                        // thread.
                        UiUtil.mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loopCheckOrder(callback, coopPayOrderInfo);
                            }
                        });
                        break;
                    // An order the channel has not confirmed paid is polled too: the coop order's
                    // status decides, and the caller hears the failure when the poll runs out.
                    case 1:
                        UnionLogger.d("pay onFailed\ncode : " + code + "\nmessage : " + data.toString());
                        loopCheckOrder(callback, coopPayOrderInfo);
                        break;
                    // A pay the player cancelled reaches the caller as the coop SDK's cancel (-13).
                    case -1:
                        if (callback != null) {
                            callback.onFailed(-13, "取消支付");
                        }
                        break;
                }
            }
        });
    }

    private void loopCheckOrder(final BDCoopCommonCallback<CoopPayOrderInfo> callback, final CoopPayOrderInfo coopPayOrderInfo) {
        // Asks UnionHttpManager to poll the order status with the arguments 3 and 10000. Whichever
        // way the poll ends, the caller is told before the dialog is hidden, and a failure is also
        // reported to the server.
        UnionHttpManager.getInstance().loopCheckOrder(3, 10000, UnionChannel.SHUIYU, coopPayOrderInfo, null, new OnRequestCallback<OrderStatus>() {
            @Override
            public void onRequestSuccess(OrderStatus result, String message) {
                if (callback != null) {
                    // Success returns the order info from order creation, not the polled
                    // OrderStatus.
                    callback.onSuccess(coopPayOrderInfo);
                }
                if (loadingDialog != null) loadingDialog.loadStatusHide();
            }

            @Override
            public void onRequestFailed(int code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
                if (loadingDialog != null) loadingDialog.loadStatusHide();
                reportFailed(code, message);
            }
        });
    }

    /**
     * Reports a pay failure to the server under the cpOrderId of the product stored by doPay. The
     * request runs on the UI handler's thread. The try covers only the posting, not the request
     * made later in run.
     */
    public void reportFailed(final int errCode, final String errMs) {
        try {
            UiUtil.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    UnionHttpManager.getInstance().reportOrderFail(UnionChannel.SHUIYU,
                            coopProductInfo.cpOrderId, errCode, errMs, null, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity currentActivity) {
        // Logout started by the game. Codes 0 and 1 map to AccountHelper's logout success and
        // failure, and any other code notifies nobody.
        JYGLogicImp.getInstance().logout(currentActivity, new JYGCallback<String>() {
            @Override
            public void callback(int code, String data) {
                switch (code) {
                    case 0:
                        UnionLogger.d("logout success!!\ncode : " + code + "\nmessage : " + data);
                        AccountHelper.getInstance().getAccountNotifier().onLogoutSuccess();
                        break;
                    case 1:
                        UnionLogger.d("logout fail!!\ncode : " + code + "\nmessage : " + data);
                        AccountHelper.getInstance().getAccountNotifier().onLogoutFailed(code, data);
                        break;
                }
            }
        });
    }

    private void initLogout() {
        // Registered only after init succeeds, so a logout made from the channel's own UI reaches
        // AccountHelper the same way as logout(). The failure text comes from data.toString().
        JYGLogicImp.getInstance().setLogoutCallback(new JYGCallback() {
            @Override
            public void callback(int code, Object data) {
                switch (code) {
                    case 0:
                        UnionLogger.d("logout listener success!!\ncode : " + code + "\nmessage : " + data);
                        AccountHelper.getInstance().getAccountNotifier().onLogoutSuccess();
                        break;
                    case 1:
                        UnionLogger.d("logout listener fail!!\ncode : " + code + "\nmessage : " + data);
                        AccountHelper.getInstance().getAccountNotifier().onLogoutFailed(code, data.toString());
                        break;
                }
            }
        });
    }

    @Override
    public void onGameExit(Activity activity, BDCoopCommonCallback<Void> callback) {
        // The in-house exit dialog answers 0 on confirm, just before it ends the process, and 1 on
        // cancel, which reaches the callback as the coop SDK's exit cancel (-3).
        JYGLogicImp.getInstance().exitGame(activity, new JYGCallback() {
            @Override
            public void callback(int code, Object data) {
                // Codes other than 0 and 1 leave the callback uncalled.
                switch (code){
                    case 0:
                        UnionLogger.d("exit onSuccess\ncode : " + code + "\nmessage : " + data);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                        break;
                    case 1:
                        UnionLogger.d("exit onFailed\ncode : " + code + "\nmessage : " + data);
                        if (callback != null) {
                            callback.onFailed(-3, "暂不退出");
                        }
                        break;
                }
            }
        });
    }
}
