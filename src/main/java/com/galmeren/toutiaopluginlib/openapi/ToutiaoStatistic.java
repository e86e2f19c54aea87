package com.galmeren.toutiaopluginlib.openapi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.device.MiitHelper;

/**
 * Reports game events to the AppLog SDK through the IStatistics interface. Of its callbacks, only
 * four do work. initMediaPluginlib starts AppLog once and listens for the OAID. setGamePayment and
 * setRegisterWithAccountID send purchase and register events. getTag reads the channel through
 * HumeSDK. Every other lifecycle, login and event callback is empty.
 */
public class ToutiaoStatistic implements IStatistics {

    Context mContext;

    /**
     * Guards AppLog.init so repeated initMediaPluginlib calls on the same instance initialize only
     * once.
     */
    private boolean isInit = false;
    private String mAid;

    /**
     * Last OAID delivered by AppLog. It is copied into MiitHelper.mOaid only when that value is
     * empty.
     */
    private String ttOaid;


    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onLoginInter(String info) {

    }

    @Override
    public void onLoginBtn(String info) {

    }

    @Override
    public void onRegisterInter(String info) {

    }

    @Override
    public void onRegisterBtn(String info) {

    }

    @Override
    public void initMedia(Context context) {

    }

    @Override
    public void initOnApplication(Context context) {

    }

    @Override
    public void initMediaPluginlib(Context act) {
        initTouTiao(act);
    }

    @Override
    public void setLoginSuccessBusiness(String account) {
    }

    @Override
    public void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount) {


    }

    @Override
    public void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {


    }

    @Override
    public void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {

    }

    @Override
    public void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount) {

        LogUtil.d("toutiao pay amount: " + iapAmount);

        // Sends one purchase: product name and id from payParam, count 1, the given currency type,
        // success true, and iapAmount as the amount. payParam must not be null.
        GameReportHelper.onEventPurchase("", payParam.getProduct_name(), payParam.getProduct_id(), 1, "官方sdk", currencyType, true, iapAmount);

    }

    @Override
    public void setGameEvent(JYRoleParam roleParam, String eventName) {

    }

    @Override
    public void setEvent(String plotName) {

    }

    @Override
    public String getTag(Context act) {
        String out = "";
        try {
            // Any exception from HumeSDK is swallowed, leaving the empty string as the result.
            out = HumeSDK.getChannel(act);
        } catch (Exception e) {
        }
        return out;
    }

    private void initTouTiao(Context context) {

        LogUtil.d("initTouTiao()");


        if (!isInit) {

            isInit = true;
            mAid = LoadConfig.mAid;

            // The app id comes from LoadConfig.mAid, so it must be loaded before this call.
            InitConfig config = new InitConfig(mAid, "mChannel");
            config.setUriConfig(0);
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    LogUtil.d("=====Toutiao====" + s);
                }
            });

            AppLog.init(context, config);
            config.setEnablePlay(true);

        }

        // Registered on every call, including calls made after initialization.
        AppLog.setOaidObserver(new IOaidObserver() {
            @Override
            public void onOaidLoaded(Oaid oaid) {
                ttOaid = oaid.id;
                // An OAID already held by MiitHelper is kept. Only an empty one is filled from
                // AppLog, and only with a non-empty value.
                if (TextUtils.isEmpty(MiitHelper.mOaid) && ttOaid != null && !TextUtils.isEmpty(ttOaid)) {
                    MiitHelper.mOaid = ttOaid;
                }

                LogUtil.d("toutiao  oaid：" + ttOaid);

            }
        });
    }


    @Override
    public void setRegisterWithAccountID(String account) {

        LogUtil.d("setRegisterWithAccountID: accountId===>" + account);
        // Only a register event with success true is sent. The account id is logged but not passed
        // on.
        GameReportHelper.onEventRegister("官方sdk", true);

    }

}
