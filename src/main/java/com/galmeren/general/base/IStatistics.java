/*
 * Declares the hooks a statistics plugin receives; StaPublic holds a ToutiaoStatistic behind this
 * interface and forwards its application setup, register, login-success and tag calls to it.
 * Lifecycle hooks take no Context, so an implementation has only what it got from its init calls.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * A statistics plugin: it is told of the lifecycle, logins, registrations, payments and game
 * events, and reports them to its service.
 */
public interface IStatistics {
    void onResume();

    void onStop();

    void onCreate(Bundle bundle);

    void onStart();

    void onPause();

    void onDestroy();

    void exitSdk();

    void onRestart();

    void onLoginInter(String info);

    void onLoginBtn(String info);

    void onRegisterInter(String info);

    void onRegisterBtn(String info);

    void initMedia(Context context);

    /**
     * StaPublic calls this, then initMediaPluginlib, both with the Application.
     */
    void initOnApplication(Context context);

    void initMediaPluginlib(Context act);

    void setLoginSuccessBusiness(String account);

    void setPaymentStart(String transactionId, String paymentType, String currencyType, float currencyAmount);

    /**
     * Takes setPaymentStart's four values plus the role, the pay request, the virtual coin amount
     * and the item's name and count; setGamePayment extends setPayment the same way.
     */
    void setGamePaymentStart(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount);

    void setGamePayment(JYRoleParam roleParam, JYPayParam payParam, String transactionId, String paymentType, String currencyType, float currencyAmount, float virtualCoinAmount, String iapName, int iapAmount);

    void setGameEvent(JYRoleParam roleParam, String eventName);

    void setEvent(String plotName);

    String getTag(Context act);

    void setRegisterWithAccountID(String account);
}
