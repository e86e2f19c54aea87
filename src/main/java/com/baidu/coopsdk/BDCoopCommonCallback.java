/*
 * Generic result callback: onSuccess carries the value, while onFailed carries an error code and
 * description.
 */
package com.baidu.coopsdk;

public interface BDCoopCommonCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String desc);
}
