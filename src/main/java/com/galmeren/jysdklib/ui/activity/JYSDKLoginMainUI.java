/*
 * Login-method chooser. The quick button starts a guest login through LoginPresenterImp. The phone
 * and account buttons both open SdkLoginActivity and close this screen. The presenter reports back
 * through loginSuccess, which closes the screen, or loginFailed, which shows a fixed toast.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

/**
 * 登录方式选择
 */
public class JYSDKLoginMainUI extends SdkBaseActivity implements MVPLoginView {

    private LoginPresenterImp loginPresenterImp;
    /**
     * Filled by initViews. processClick compares click ids against these values.
     */
    int quick_login_id = 0;
    int phone_login_id = 0;
    int account_login_id = 0;

    private ImageView quick_login;
    private ImageView phone_login;
    private ImageView account_login;

    /**
     * Launches this screen from any activity without extra data.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, JYSDKLoginMainUI.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_login_main_ui");
    }

    @Override
    public void initViews() {
        quick_login_id = ResourcesUtil.getIdId(this, "quick_login");
        phone_login_id = ResourcesUtil.getIdId(this, "phone_login");
        account_login_id = ResourcesUtil.getIdId(this, "account_login");
        quick_login = (ImageView) $(quick_login_id);
        phone_login = (ImageView) $(phone_login_id);
        account_login = (ImageView) $(account_login_id);

    }

    @Override
    public void initListener() {
        setOnClick(quick_login);
        setOnClick(phone_login);
        setOnClick(account_login);
    }

    @Override
    public void initData() {
        //初始化mvpData
        loginPresenterImp = new LoginPresenterImp();
        // Attached before any click, since guestLoginMethod uses the presenter.
        loginPresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == quick_login_id) {
            guestLoginMethod();
        } else if (id == phone_login_id) {
            // The phone and account buttons lead to the same screen.
            SdkLoginActivity.startActivity(this);
            finish();
        } else if (id == account_login_id) {
            SdkLoginActivity.startActivity(this);
            finish();
        }

    }


    /**
     * 游客模式
     */
    private void guestLoginMethod() {
        // Passes the game's context held by GameSdkLogic, not this activity.
        loginPresenterImp.guestLogin(GameSdkLogic.getInstance().getContext());
    }

    @Override
    public void loginSuccess(String msg, String data) {
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {
        // Shows a fixed failure text and ignores the presenter's msg.
        ToastUtil.showLongHideSoftInput(this, "登录失败");
    }

    @Override
    public void showAppInfo(String msg, String data) {
        // Shows the data argument, not msg.
        showToast( data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached so late presenter replies do not reach a destroyed screen.
        loginPresenterImp.detachView();
    }
}
