package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

/**
 * Binds a phone to the account with an SMS code.
 */
public interface BindPresenter extends BasePresenter<BindView> {

    /**
     * The phone is bound to the account whose access_token is given.
     */
    void bindPhone(String phonenum, String code, String access_token, Context context);
}
