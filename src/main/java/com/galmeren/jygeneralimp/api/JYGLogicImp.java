package com.galmeren.jygeneralimp.api;

import android.app.Activity;
import android.os.Bundle;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.manager.OnLineTimerManager;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jypluginlib.openapi.openapi.JyGameSdk;

/**
 * The game's entry to the SDK: it runs the plugin of the SDK type and hands it the activity
 * lifecycle and the game's calls.
 */
public class JYGLogicImp {
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile JYGLogicImp instance;
    /**
     * Null until instanceSdkLogic runs. Every lifecycle and game call below dereferences it, so
     * instanceSdkLogic must come first or they throw NullPointerException.
     */
    private IPluginLogic sdkLogic;

    private JYGLogicImp() {
    }

    public static JYGLogicImp getInstance() {
        if (instance == null) {
            synchronized (JYGLogicImp.class) {
                if (instance == null) {
                    instance = new JYGLogicImp();
                }
            }
        }
        return instance;
    }

    /**
     * 0 runs the in-house SDK; any other type the channel template.
     */
    public void instanceSdkLogic(int sdkType) {
        // 0 is also what ExtApp sets when sdk_type is missing from the settings.
        if (sdkType == 0) {
            sdkLogic = JYPluginLogic.getInstance();
        } else {
            sdkLogic = JyGameSdk.getInstance();
        }
    }

    public IPluginLogic getSdkLogic() {
        return sdkLogic;
    }

    /**
     * The pay library follows the activities too: onCreate makes its pay check, and onResume checks
     * the order paid while the game was away.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        sdkLogic.onCreate(activity, savedInstanceState);
        PayOrderManager.getInstance().onCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        sdkLogic.onStart(activity);
    }

    public void onResume(Activity activity) {
        sdkLogic.onResume(activity);
        // Runs after the plugin's onResume. This is where an order marked open by WapPaymentView
        // is checked once the player is back from the pay app.
        PayOrderManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        sdkLogic.onPause(activity);
    }

    public void onStop(Activity activity) {
        sdkLogic.onStop(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        sdkLogic.onSaveInstanceState(activity, outState);
    }

    public void init(Activity activity, JYGCallback<String> callback) {
        sdkLogic.init(activity, callback);
    }

    public void login(Activity activity, JYGCallback<Bundle> callback) {
        sdkLogic.login(activity, callback);
    }

    public void createRole(Activity activity, JYRoleParam roleParam) {
        sdkLogic.createRole(activity, roleParam);
    }

    public void enterGame(Activity activity, JYRoleParam roleParam) {
        sdkLogic.enterGame(activity, roleParam);
    }

    public void roleUpLevel(Activity activity, JYRoleParam roleParam) {
        sdkLogic.roleUpLevel(activity, roleParam);
    }

    /**
     * The raw callback hears the pay library's codes, including -1 for cancelled (see
     * PayCallbackManager).
     */
    public void pay(Activity activity, JYPayParam payParam, JYGCallback callback) {
        sdkLogic.pay(activity, payParam, callback);
    }

    public void logout(Activity activity, JYGCallback<String> callback) {
        sdkLogic.logout(activity, callback);
    }

    public void setLogoutCallback(JYGCallback callback) {
        sdkLogic.setLogoutCallback(callback);
    }

    public void exitGame(Activity activity, JYGCallback callback) {
        sdkLogic.exitGame(activity, callback);
    }

    /**
     * The anti-addiction online timer (a visitor's or a minor's time online): see
     * OnLineTimerManager.
     */
    public static void starTimer() {
        // Static and independent of sdkLogic; a second start while running is ignored.
        OnLineTimerManager.getInstance().start();
    }

    public static void stopTimer() {
        // Stopping a timer that is not running changes nothing.
        OnLineTimerManager.getInstance().stop();
    }
}
