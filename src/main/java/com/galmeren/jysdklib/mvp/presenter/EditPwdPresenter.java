package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.EditPwdView;

/**
 * Registers an account by phone with an SMS code.
 */
public interface EditPwdPresenter extends BasePresenter<EditPwdView> {

    /**
     * The registration screen calls this once phone, code and password are all non-empty.
     */
    void phoneRegister(String phonenum, String password, String code, Context context);
}
