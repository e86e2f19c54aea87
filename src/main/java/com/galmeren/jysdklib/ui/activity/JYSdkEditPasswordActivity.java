/*
 * Collects a phone, an SMS code and a password and hands them to EditPwdPresenterImp to register
 * an account. The screen also implements MVPLoginView: it closes on loginSuccess and shows the
 * message on loginFailed. The phone, code and password fields and checkPhoneAndCode are inherited
 * from SdkCodeBaseActivity.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.Intent;
import android.view.View;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkCodeBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.EditPwdPresenterImp;
import com.galmeren.jysdklib.mvp.view.EditPwdView;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

/**
 * 手机注册: a phone, the SMS code sent to it and a password register an account and log it in.
 */
public class JYSdkEditPasswordActivity extends SdkCodeBaseActivity implements EditPwdView, MVPLoginView {

    private EditPwdPresenterImp editPwdPresenterImp;

    private int goback_id;
    private int btn_phone_register_id;

    /**
     * The string passed to the base class identifies this screen; the login screen passes "login"
     * and the password screen passes "forget_pwd".
     */
    public JYSdkEditPasswordActivity() {
        super("register");
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_edit_password");
    }

    @Override
    public void initViews() {
        super.initViews();
        goback_id = ResourcesUtil.getIdId(this, "goback");
        btn_phone_register_id = ResourcesUtil.getIdId(this, "btn_phone_register");
    }

    @Override
    public void initListener() {
        super.initListener();
        setOnClick($(goback_id));
        setOnClick($(btn_phone_register_id));
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter exists only once initData has run, and onDestroy detaches it, so it is
        // attached here before any click can reach phoneRegister.
        editPwdPresenterImp = new EditPwdPresenterImp();
        editPwdPresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        super.processClick(v);
        int id = v.getId();
        if (id == btn_phone_register_id) {
            // Phone and code are checked before the password, so the empty-password toast appears
            // only after both pass.
            if (!checkPhoneAndCode()) {
                return;
            }
            if (text(edt_password).isEmpty()) {
                showToast("请输入密码");
            } else {
                editPwdPresenterImp.phoneRegister(text(edt_phone), text(edt_password), text(edt_code), this);
            }
        } else if (id == goback_id) {
            // Back opens AccountRegistrationActivity and finishes this screen, instead of only
            // returning to whatever screen lies beneath.
            startActivity(new Intent(this, AccountRegistrationActivity.class));
            finish();
        }
    }

    @Override
    public void loginSuccess(String msg, String data) {
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        editPwdPresenterImp.detachView();
    }
}
