package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the one-tap registration logged in.
 */
public interface QickLoginView extends BaseView {

    void qickLoginSuccess(String msg, String data);

    void qickLoginFailed(String msg, String data);
}
