package com.galmeren.jysdklib.mvp.presenter;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.QuickLoginView;

/**
 * Registers a new guest account and logs it in.
 */
public interface QuickLoginPresenter extends BasePresenter<QuickLoginView> {

    /**
     * Takes no input: the new account's name and password are not given by the caller.
     */
    void quickLogin();
}
