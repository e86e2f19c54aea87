package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.PasswordBackView;

/**
 * Resets a password by phone with an SMS code.
 */
public interface PasswordBackPresenter extends BasePresenter<PasswordBackView> {

    /**
     * password is the new password; the reset screen checks all three are filled in first.
     */
    void passwordBack(String phonenum, String password, String code, Context context);
}
