package com.galmeren.general.callback;

/**
 * Result of an SDK call: code 0 is success, 1 failure, with the call's data.
 */
public interface JYGCallback<T> {

    /**
     * data's type is the caller's T; the untyped callbacks used by pay and exit receive Object.
     */
    void callback(int code, T data);
}
