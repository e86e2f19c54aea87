package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

/**
 * Logs an account in: by name and password, by phone and SMS code, as a guest, or by saved token.
 */
public interface LoginPresenter extends BasePresenter<MVPLoginView> {

    /**
     * The login screen calls this only after both fields are found non-empty.
     */
    void accountLogin(String username, String password, Context context);

    /**
     * The password field is not read for phone login.
     */
    void phoneLogin(String phonenum, String code, Context context);

    void guestLogin(Context context);

    void tokenLogin(JYSdkLoginRequestData requestData, Context context);
}
