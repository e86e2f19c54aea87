/*
 * Registration screen with several actions. Fast registration calls the quick-login presenter, but
 * only when the agreement box is checked. Phone registration opens the password-edit screen, the
 * agreement link opens the agreement page, and back returns to the login screen. View ids are
 * resolved by name at runtime. processClick compares each click's id against those stored ids, so
 * initViews must have run before any click or listener setup.
 */
package com.galmeren.jysdklib.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.QuickLoginPresenterImp;
import com.galmeren.jysdklib.mvp.view.QuickLoginView;

/**
 * 注册界面
 */
public class AccountRegistrationActivity extends SdkBaseActivity implements QuickLoginView {

    private QuickLoginPresenterImp quickLoginPresenterImp;

    private TextView btn_fast_login_register;
    private TextView btn_mobile_phone_register;
    private CheckBox register_user_agreement_check_box;

    private TextView register_user_agreement;
    private ImageView goback;


    /**
     * Resource ids looked up by name, kept so processClick can match v.getId() against them.
     */
    private int btn_fast_login_register_id;
    private int btn_mobile_phone_register_id;
    private int register_user_agreement_check_box_id;
    private int register_user_agreement_id;
    private int goback_id;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this,"jy_account_registration");
    }

    @Override
    public void initViews() {
        btn_fast_login_register_id = ResourcesUtil.getIdId(this,"btn_fast_login_register");
        btn_mobile_phone_register_id = ResourcesUtil.getIdId(this,"btn_mobile_phone_register");
        register_user_agreement_check_box_id = ResourcesUtil.getIdId(this,"register_user_agreement_check_box");
        register_user_agreement_id = ResourcesUtil.getIdId(this,"register_user_agreement");
        goback_id = ResourcesUtil.getIdId(this,"goback");

        btn_fast_login_register = (TextView) $(btn_fast_login_register_id);
        btn_mobile_phone_register = (TextView) $(btn_mobile_phone_register_id);
        register_user_agreement_check_box = (CheckBox) $(register_user_agreement_check_box_id);
        register_user_agreement = (TextView) $(register_user_agreement_id);
        goback = (ImageView) $(goback_id);

    }

    @Override
    public void initListener() {
        setOnClick(btn_fast_login_register);
        setOnClick(btn_mobile_phone_register);
        // processClick has no branch for the checkbox's id. A tap only changes its checked state,
        // which the fast-register branch reads later.
        setOnClick(register_user_agreement_check_box);
        setOnClick(register_user_agreement);
        setOnClick(goback);
    }

    @Override
    public void initData() {
        // The presenter's quickLogin result comes back through quickLoginSuccess or
        // quickLoginFailed.
        quickLoginPresenterImp = new QuickLoginPresenterImp(this);
        quickLoginPresenterImp.attachView(this);
    }

    /**
     * Messages sent here by the presenter are ignored on this screen.
     */
    @Override
    public void showAppInfo(String msg, String data) {

    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == btn_fast_login_register_id) {
            // Fast registration is blocked with a toast until the agreement box is checked. The
            // presenter is never called in that case.
            if (!register_user_agreement_check_box.isChecked()) {
                showToast("请先同意用户协议");
            } else {
                quickLoginPresenterImp.quickLogin();
            }
        }
        else if (id == btn_mobile_phone_register_id) {
            startActivity(new Intent(this,JYSdkEditPasswordActivity.class));
            // This screen is closed so that backing out of the next screen does not return here.
            finish();
        } else if (id == register_user_agreement_id) {
            startActivity(new Intent(this, JYSdkUserAgreementActivity.class));
        } else if(id == goback_id){
            startActivity(new Intent(this, SdkLoginActivity.class));
            finish();
        }
    }

    @Override
    public void quickLoginSuccess(String msg, String data) {
        // On success the screen just closes, with no further navigation.
        finish();
    }

    @Override
    public void quickLoginFailed(String msg, String data) {
        ToastUtil.showShort( msg);
    }
}
