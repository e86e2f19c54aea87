package com.galmeren.jygeneralimp.mvp.presenter;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;

/**
 * Fetches the SDK's config from the server.
 */
public interface ConfigPresenter {

    /**
     * JYPluginLogic takes code 0 as config ready; other codes are logged.
     */
    void config(Context context, JYGCallback configCB);
}
