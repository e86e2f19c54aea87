package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.EditIdCheckView;

/**
 * Checks the account's real name and ID number.
 */
public interface EditIdCheckPresenter extends BasePresenter<EditIdCheckView> {

    /**
     * sdk_token names the account whose real name is checked.
     */
    void editIdCheck(String sdk_token, String truename, String idno, Context context);
}
