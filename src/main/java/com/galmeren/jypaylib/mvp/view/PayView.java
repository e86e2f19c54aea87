package com.galmeren.jypaylib.mvp.view;

/**
 * Told the pay page of the chosen way, or why there is none.
 */
public interface PayView {

    void getPaySuccess(String msg, String data);

    void getPayFailed(String msg, String data);

    /**
     * A third outcome, apart from success and failure.
     */
    void showAppInfo(String msg, String data);
}
