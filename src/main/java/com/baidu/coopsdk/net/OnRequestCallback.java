/*
 * Receives a server request's outcome: either a failure code with its message, or a typed result
 * with the server's message.
 */
package com.baidu.coopsdk.net;

/**
 * 网络请求回调
 * @param <T>
 */
public interface OnRequestCallback<T> {

    void onRequestFailed(int code, String message);

    void onRequestSuccess(T result, String message);
}
