/*
 * Single no-argument callback for listeners that only need to be notified.
 */
package com.galmeren.jysdklib.callback;

public interface BindCallbackListener {
    /**
     * 回调
     */
    void callback();
}
