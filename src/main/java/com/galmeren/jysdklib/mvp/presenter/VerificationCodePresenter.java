package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;
import android.widget.TextView;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

/**
 * Asks the server to send an SMS code to a phone; the button that asked counts down until it may
 * ask again.
 */
public interface VerificationCodePresenter extends BasePresenter<VerificationCodeView> {

    /**
     * The button passed in counts down and may not ask again until the countdown ends.
     */
    void getCode(TextView button, String phone, String type, Context context);
}
