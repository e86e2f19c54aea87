package com.galmeren.jysdklib.mvp.presenter;

import com.galmeren.jysdklib.callback.SdkCallbackListener;

import java.util.Map;

/**
 * Asks the server for a new guest account's name and password.
 */
public interface RegistPresenter {

    /**
     * The listener receives the new account's name and password as a string map.
     */
    void getRandomUserPasswd(SdkCallbackListener<Map<String, String>> listener);
}
