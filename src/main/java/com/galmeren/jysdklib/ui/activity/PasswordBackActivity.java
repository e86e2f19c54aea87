/*
 * Takes a phone, an SMS code and a new password, checked in that order, and passes them to
 * PasswordBackPresenterImp. On success it shows the message and opens SdkLoginActivity; on failure
 * it only shows the message and keeps the input for another try. Back leads to the login screen,
 * and the customer service link opens CustomerServiceActivity with type 2; both of these finish
 * this screen.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.Intent;
import android.view.View;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkCodeBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.PasswordBackPresenterImp;
import com.galmeren.jysdklib.mvp.view.PasswordBackView;

/**
 * 找回密码: the SMS code sent to the account's phone sets a new password; then the login screen
 * comes back for it.
 */
public class PasswordBackActivity extends SdkCodeBaseActivity implements PasswordBackView {

    private PasswordBackPresenterImp passwordBackPresenterImp;

    private int goback_id;
    private int btn_password_back_id;
    private int tv_customer_service_id;

    /**
     * The string passed to the base class identifies this screen, just as "login" and "register"
     * identify the other two.
     */
    public PasswordBackActivity() {
        super("forget_pwd");
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_password_back");
    }

    @Override
    public void initViews() {
        super.initViews();
        goback_id = ResourcesUtil.getIdId(this, "goback");
        btn_password_back_id = ResourcesUtil.getIdId(this, "btn_password_back");
        tv_customer_service_id = ResourcesUtil.getIdId(this, "tv_customer_service");
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClick($(goback_id));
        setOnClick($(btn_password_back_id));
        setOnClick($(tv_customer_service_id));
    }

    @Override
    public void initData() {
        super.initData();
        passwordBackPresenterImp = new PasswordBackPresenterImp();
        // The presenter is created here and detached in onDestroy, so no request can be sent
        // before initData has run.
        passwordBackPresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        super.processClick(v);
        int id = v.getId();
        if (id == btn_password_back_id) {
            // Phone and code are checked first; the empty new-password toast appears only after
            // both pass.
            if (!checkPhoneAndCode()) {
                return;
            }
            if (text(edt_password).isEmpty()) {
                showToast("请输入新密码");
            } else {
                passwordBackPresenterImp.passwordBack(text(edt_phone), text(edt_password), text(edt_code), this);
            }
        } else if (id == goback_id) {
            startActivity(new Intent(this, SdkLoginActivity.class));
            finish();
        } else if (id == tv_customer_service_id) {
            // type 2: the customer service screen leads back here.
            startActivity(new Intent(this, CustomerServiceActivity.class).putExtra("type", 2));
            finish();
        }
    }

    @Override
    public void passwordBackSuccess(String msg, String data) {
        showToast(msg);
        // A new login screen is started because the login screen finished itself when it opened
        // this one.
        startActivity(new Intent(this, SdkLoginActivity.class));
        finish();
    }

    @Override
    public void passwordBackFailed(String msg, String data) {
        // The screen stays open with its fields filled so the player can try again.
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        passwordBackPresenterImp.detachView();
    }
}
