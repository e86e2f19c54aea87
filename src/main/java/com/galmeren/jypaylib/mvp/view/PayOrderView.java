package com.galmeren.jypaylib.mvp.view;

/**
 * Told the answer of a pay order.
 */
public interface PayOrderView {

    void PayOrderSuccess(String msg, String data);

    void PayOrderFailed(String msg, String data);

    /**
     * A third outcome, apart from success and failure.
     */
    void showAppInfo(String msg, String data);
}
