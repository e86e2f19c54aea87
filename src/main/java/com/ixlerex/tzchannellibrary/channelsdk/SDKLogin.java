/*
 * Drives coop SDK login. It first registers an account notifier, then initializes the SDK, and
 * starts login once init succeeds. Login success is passed to the caller's ILoginListener, while
 * cancel, failure and account-switch events are only logged. A successful logout starts a fresh
 * login through the same notifier.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.coopsdk.BDCoopCommonCallback;
import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.account.AccountNotifier;
import com.baidu.coopsdk.account.UserInfo;
import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;

public class SDKLogin {

    //度游登录
    public static void ucSdkLogin(Activity act, ILoginListener listener) {
        // Registered before init, so the notifier is already in place when init's success starts
        // login.
        BDCoopSdk.setAccountNotifier(new AccountNotifier() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // userId fills the first slot, token the second and an empty string the third.
                listener.LoginSuccess(userInfo.userId,userInfo.token,"");
            }

            @Override
            public void onLoginCancel() {
                Log.i("TAG","onLoginCancel " );
            }

            @Override
            public void onLoginFailed(int i, String s) {
                Log.i("TAG","onLoginFailed " +s+" "+i);
            }

            @Override
            public void onLogoutSuccess() {
                Log.i("TAG","onLogoutSuccess " );
                // Any successful logout, such as one from IXLEREX.LogOut, leads straight back into
                // login.
                BDCoopSdk.login(act);
            }

            @Override
            public void onLogoutFailed(int i, String s) {
                Log.i("TAG","onLogoutFailed " +s+" "+i);

            }

            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                Log.i("TAG","onLogoutFailed " );

            }

            @Override
            public void onSwitchAccountCancel() {
                Log.i("TAG","onLogoutFailed " );

            }

            @Override
            public void onSwitchAccountFailed(int i, String s) {
                Log.i("TAG","onLogoutFailed " );
            }
        });

        BDCoopSdk.init(act, new BDCoopCommonCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                BDCoopSdk.login(act);
            }

            // On init failure no login starts and the listener hears nothing.
            @Override
            public void onFailed(int i, String s) {
            }
        });
    }

}
