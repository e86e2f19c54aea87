package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the password was reset.
 */
public interface PasswordBackView extends BaseView {

    /**
     * On success the screen goes back to login; on failure it stays open.
     */
    void passwordBackSuccess(String msg, String data);

    void passwordBackFailed(String msg, String data);
}
