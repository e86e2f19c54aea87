/*
 * Generic listener that receives an integer code and a payload of type T.
 */
package com.galmeren.jysdklib.callback;

public interface SdkCallbackListener<T> {

    void callback(int code, T t);
}
