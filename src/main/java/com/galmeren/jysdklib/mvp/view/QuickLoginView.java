package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the one-tap registration logged in.
 */
public interface QuickLoginView extends BaseView {

    /**
     * Called once the new guest account is registered and logged in.
     */
    void quickLoginSuccess(String msg, String data);

    void quickLoginFailed(String msg, String data);
}
