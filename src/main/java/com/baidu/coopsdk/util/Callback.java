/*
 * Receives an asynchronous result as a status code, a message and typed data.
 */
package com.baidu.coopsdk.util;

public interface Callback<T> {
    void onResult(int code, String message, T data);
}
