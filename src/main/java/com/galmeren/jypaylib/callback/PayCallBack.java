package com.galmeren.jypaylib.callback;

/**
 * Result of a pay step: 0 paid, 1 failed, -1 cancelled, with the step's data.
 */
public interface PayCallBack<T> {

    /**
     * -1 is cancelled, apart from 1 failed, unlike JYGCallback's two codes.
     */
    void callback(int code, T t);
}
