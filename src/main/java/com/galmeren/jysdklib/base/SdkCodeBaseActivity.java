package com.galmeren.jysdklib.base;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.mvp.Imp.VerificationCodePresenterImp;
import com.galmeren.jysdklib.mvp.view.VerificationCodeView;

/**
 * Template of the screens that send an SMS code to a phone (phone login, phone registration,
 * password reset): their fields edt_phone, edt_code and edt_password, and the code button
 * btn_get_code, which the presenter turns off while it counts down (its drawable shows that).
 * Subclasses call super in initViews, initListener, initData and processClick.
 */
public abstract class SdkCodeBaseActivity extends SdkBaseActivity implements VerificationCodeView {

    protected EditText edt_phone;
    protected EditText edt_code;
    protected EditText edt_password;
    private TextView btn_get_code;
    /**
     * The id is kept so processClick can tell the code button apart from the buttons that
     * subclasses handle.
     */
    private int btn_get_code_id;
    private VerificationCodePresenterImp verificationCodePresenterImp;
    private final String codeType;

    /**
     * @param codeType what the code is for, sent with its request
     */
    protected SdkCodeBaseActivity(String codeType) {
        this.codeType = codeType;
    }

    @Override
    public void initViews() {
        // Ids are looked up by name, so every layout that uses this class must name its views
        // edt_phone, edt_code, edt_password and btn_get_code.
        btn_get_code_id = ResourcesUtil.getIdId(this, "btn_get_code");
        btn_get_code = (TextView) $(btn_get_code_id);
        edt_phone = (EditText) $(ResourcesUtil.getIdId(this, "edt_phone"));
        edt_code = (EditText) $(ResourcesUtil.getIdId(this, "edt_code"));
        edt_password = (EditText) $(ResourcesUtil.getIdId(this, "edt_password"));
    }

    @Override
    public void initListener() {
        setOnClick(btn_get_code);
    }

    @Override
    public void initData() {
        verificationCodePresenterImp = new VerificationCodePresenterImp();
        verificationCodePresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == btn_get_code_id) {
            // The presenter gets the button itself so it can turn it off and count down on it. The
            // phone goes as typed and trimmed, with no length check here.
            verificationCodePresenterImp.getCode(btn_get_code, text(edt_phone), codeType, this);
        }
    }

    /**
     * A phone of 11 digits and a code of 6; otherwise a toast says so.
     */
    protected boolean checkPhoneAndCode() {
        // Lengths are taken after trimming the ends only, so inner spaces still count: "138 0000
        // 0000" is 13 characters and fails.
        if (text(edt_phone).length() == 11 && text(edt_code).length() == 6) {
            return true;
        }
        showToast("手机号/验证码长度格式错误");
        return false;
    }

    protected static String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    @Override
    public void getCodeSuccess(String code, String msg) {
        showToast(msg);
    }

    @Override
    public void getCodeFailed(String code, String msg) {
        showToast(msg);
    }

    /**
     * Nothing to do here because the presenter disables and re-enables the button itself.
     * Subclasses may override.
     */
    @Override
    public void codeTiming() {
    }

    @Override
    public void codeRecovery() {
    }

    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching also cancels the countdown, so no tick runs against a destroyed screen.
        verificationCodePresenterImp.detachView();
    }
}
