/*
 * Callbacks for the outcomes of login, account switch and logout. AccountHelper implements it as
 * an internal relay and forwards each call to a host implementation.
 */
package com.baidu.coopsdk.account;

public interface AccountNotifier {
    void onLoginSuccess(UserInfo u);

    void onLoginCancel();

    void onLoginFailed(int errorCode, String errorMsg);


    void onSwitchAccountSuccess(UserInfo u);

    void onSwitchAccountCancel();

    void onSwitchAccountFailed(int errorCode, String errorMsg);


    void onLogoutSuccess();

    void onLogoutFailed(int errorCode, String errorMsg);
}
