package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the SMS code was sent, and when its button counts down and comes back.
 */
public interface VerificationCodeView extends BaseView {

    void getCodeSuccess(String code, String msg);

    void getCodeFailed(String code, String msg);

    /**
     * codeTiming starts the countdown; codeRecovery lets the button ask again.
     */
    void codeTiming();

    void codeRecovery();
}
