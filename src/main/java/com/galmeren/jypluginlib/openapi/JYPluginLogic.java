package com.galmeren.jypluginlib.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.ConfigPresenterImp;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypaylib.callback.PayCallBack;
import com.galmeren.jypaylib.callback.PayCallbackManager;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.utils.EmptyUtils;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.broadcast.AntiAddictionBroadcast;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.ui.dialog.JyUpdateDownloadDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

/**
 * The in-house SDK as a plugin: its screens and dialogs (GameSdkLogic), its callbacks
 * (CallbackManager) and its logs. The activity lifecycle needs nothing of it.
 */
public class JYPluginLogic implements IPluginLogic {
    /**
     * Built when the class loads; JYGLogicImp picks it for sdk type 0.
     */
    private static final JYPluginLogic instance = new JYPluginLogic();

    private JYPluginLogic() {
    }

    public static JYPluginLogic getInstance() {
        return instance;
    }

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

    @Override
    public boolean onBackPressed(Context context) {
        // false leaves the back press to the game.
        return false;
    }

    /**
     * Fetches the SDK config (ConfigPresenterImp retries until the server gives it), then inits
     * the SDK, which answers the game; where the config names an update, its dialog comes first
     * and the SDK inits once it is closed. A failed attempt is only logged, as it is tried again.
     * The game's activity hears the anti-addiction timer from here on.
     */
    @Override
    public void init(final Context context, final JYGCallback callback) {
        // Registered before the config is fetched, so the receiver is in place before login can
        // start the timer.
        AntiAddictionBroadcast.getInstance().registerReceiver(context);
        new ConfigPresenterImp().config(context, new JYGCallback() {
            @Override
            public void callback(int code, Object data) {
                // With an update URL, init waits for the dialog to close; without one it runs at
                // once.
                if (code == 0 && EmptyUtils.isNotEmpty(LoadConfig.JY_UPDATE_URL)) {
                    new JyUpdateDownloadDialog(context, new JYGCallback() {
                        @Override
                        public void callback(int code, Object data) {
                            // The dialog's code is ignored, so the SDK inits whether or not the
                            // update was taken.
                            GameSdkLogic.getInstance().init(context, callback);
                        }
                    }).show();
                } else if (code == 0) {
                    GameSdkLogic.getInstance().init(context, callback);
                } else {
                    // The game's init callback is not answered here; it waits for a later
                    // successful attempt.
                    JYLogUtil.d("config failed, retrying: " + data);
                }
            }
        });
    }

    @Override
    public void setLogoutCallback(JYGCallback callback) {
        CallbackManager.setLogoutCallBack(callback);
    }

    /**
     * The login screens end in CallbackManager.handleLogin, which answers the game and then the
     * notice callback: after login the SDK asks for the real-name check and the phone binding
     * where the config wants them, and shows the game's notice. Where the config turns the
     * anti-addiction system on, a visitor's or a minor's time online is counted from login
     * (AntiAddictionBroadcast tells each when it is up) until logout.
     */
    @Override
    public void login(Context context, JYGCallback callback) {
        // Both callbacks are set before the login screens open, as handleLogin answers them in
        // that order.
        CallbackManager.setLoginCallBack(callback);
        CallbackManager.setNoticeInfoBack(new JYGCallback<JYSdkLoginBean>() {
            @Override
            public void callback(int code, JYSdkLoginBean loginBean) {
                CallbackManager.showIdCheckDialog(loginBean);
                CallbackManager.showBindPhoneView();
                CallbackManager.handleNotice(GameSdkLogic.getInstance().getContext());
                // Counts only when anti-addiction is on (1) and is_adult is not 1. So an is_adult
                // of 0 or any other value starts the timer, and a repeat start while it runs is
                // ignored.
                if (JYSDKConfig.ANTI_INDULGENCE == 1 && loginBean.getData().getIs_adult() != 1) {
                    JYGLogicImp.starTimer();
                }
            }
        });
        GameSdkLogic.getInstance().login(context);
    }

    @Override
    public void logout(Context context, JYGCallback callback) {
        // Stopped first, so no further check goes out for the account that is leaving.
        JYGLogicImp.stopTimer();
        GameSdkLogic.getInstance().logout(context, callback);
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        // This overload answers nobody directly; the other one sets the pay callback first.
        GameSdkLogic.getInstance().pay(context, payParam);
    }

    /**
     * The pay library answers the game through PayCallbackManager.
     */
    @Override
    public void pay(Context context, JYPayParam payParam, final JYGCallback callback) {
        // Set before the order is placed, replacing any earlier callback, so the library's answer
        // reaches this caller.
        PayCallbackManager.getInstance().setPayCallBack(new PayCallBack() {
            @Override
            public void callback(int code, Object data) {
                // Codes pass through unchanged: 0 with the paid order's JSON, 1 failed, -1
                // cancelled, although JYGCallback names only 0 and 1.
                callback.callback(code, data);
            }
        });
        pay(context, payParam);
    }

    @Override
    public void createRole(Context context, JYRoleParam roleParam) {
        roleLog(context, "create_role", roleParam);
    }

    @Override
    public void enterGame(Context context, JYRoleParam roleParam) {
        roleLog(context, "enter_game", roleParam);
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam roleParam) {
        roleLog(context, "role_uplevel", roleParam);
    }

    private void roleLog(Context context, String log, JYRoleParam roleParam) {
        // The log name also serves as the type.
        new LogPresenterImp().sendLog(context, log, log, roleParam, logCallback(log));
    }

    /**
     * Results are only logged; the game is never told whether a log was sent.
     */
    private static JYGCallback logCallback(final String log) {
        return new JYGCallback() {
            @Override
            public void callback(int code, Object data) {
                JYLogUtil.d(log + " log: " + code);
            }
        };
    }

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
        GameSdkLogic.getInstance().initEnFloatview(context);
    }

    @Override
    public void attachEnFloating(Context context) {
        // Casts, so the context must be an Activity or this throws ClassCastException.
        FloatingView.get().attach((Activity) context);
    }

    @Override
    public void detachEnFloating(Context context) {
        // Same Activity cast as attachEnFloating.
        FloatingView.get().detach((Activity) context);
    }

    @Override
    public void exitGame(Context context, JYGCallback callback) {
        GameSdkLogic.getInstance().showExitDialog(context, callback);
    }

    @Override
    public void adFlows(Context context, AdFlowsBean adFlowsBean, JYRoleParam roleParam) {
        // Sent the same way as role events, with ad_flows as name and type.
        new LogPresenterImp().sendadFlows(context, "ad_flows", "ad_flows", roleParam, adFlowsBean, logCallback("ad_flows"));
    }
}
