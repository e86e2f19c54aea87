package com.galmeren.jypaylib.mvp.view;

/**
 * Told the answer of a pay check.
 */
public interface CheckPayView {

    void checkPayStateSuccess(String msg, String data);

    void checkPayStateFailed(String msg, String data);

    /**
     * A third outcome, apart from success and failure.
     */
    void showAppInfo(String msg, String data);
}
