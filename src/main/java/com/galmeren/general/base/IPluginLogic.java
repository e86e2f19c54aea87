/*
 * Declares what a game SDK plugin must provide; JYGLogicImp picks one implementation by SDK type
 * and forwards the activity lifecycle and the game's calls to it. Callbacks are raw JYGCallback,
 * so the data type depends on the call: JYGLogicImp passes a String callback to init and logout
 * and a Bundle one to login.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * What a game SDK plugin offers the game: the activity lifecycle, the application, the account,
 * the role reports, pay, the float button and exit.
 */
public interface IPluginLogic {
    /**
     * JYGLogicImp passes the Activity as this Context in each lifecycle call it forwards.
     */
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent newIntent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    boolean onBackPressed(Context context);

    void init(Context context, JYGCallback callback);

    void setLogoutCallback(JYGCallback callback);

    void login(Context context, JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    /**
     * Overload without a callback; JYGLogicImp.pay uses the one that takes a callback.
     */
    void pay(Context context, JYPayParam payParam);

    void pay(Context context, JYPayParam payParam, JYGCallback callback);

    /**
     * Role reports return nothing and take no callback.
     */
    void createRole(Context context, JYRoleParam roleParam);

    void enterGame(Context context, JYRoleParam roleParam);

    void roleUpLevel(Context context, JYRoleParam roleParam);

    void getGameUrl(Context context, JYGCallback callback);

    /**
     * Application hooks take a plain Context, as they run outside any activity.
     */
    void onApplicationCreate(Context context);

    void onApplicationTerminate(Context context);

    void initEnFloating(Context context);

    void attachEnFloating(Context context);

    void detachEnFloating(Context context);

    void exitGame(Context context, JYGCallback callback);

    void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam roleParam);
}
