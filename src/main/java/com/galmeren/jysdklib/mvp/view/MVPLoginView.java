/*
 * Receives a login's outcome as exactly one of two callbacks, each with message and data strings.
 */
package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the login succeeded.
 */
public interface MVPLoginView extends BaseView {

    void loginSuccess(String msg, String data);

    void loginFailed(String msg, String data);
}
