/*
 * User-center screen. When a last-login user is stored, it creates UserCenterPresenterImp, which
 * loads the page given by the "h5_url" extra into the WebView returned by getWebView. Tapping the
 * wrap_container area closes the screen. Closing it reattaches the floating view to the game's
 * activity when JYSDKConfig.IS_LOGIN is true.
 */
package com.galmeren.jysdklib.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.mvp.Imp.UserCenterPresenterImp;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

/**
 * 用户中心
 */
public class JYSDKUserCenterActivity extends SdkBaseActivity implements UserCenterView {
    LinearLayout wrap_container;
    WebView jy_user_center_webview;
    /**
     * Stays null when no user is stored. onDestroy checks for that case.
     */
    UserCenterPresenterImp userCenterPresenterImp;

    @Override
    public void showAppInfo(String msg, String data) {
        showToast( data);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_user_center_activity");
    }

    @Override
    public void initViews() {
        int wrap_container_id = ResourcesUtil.getIdId(this, "wrap_container");
        wrap_container = (LinearLayout) $(wrap_container_id);
        int jy_user_center_webview_id = ResourcesUtil.getIdId(this, "jy_user_center_webview");
        jy_user_center_webview = (WebView) $(jy_user_center_webview_id);
    }

    @Override
    public void initListener() {
        setOnClick(wrap_container);
    }

    @Override
    public void initData() {
        //init mvpData
        UserData userData = UserAccountManager.getUserData();
        // With no stored user, only a toast is shown. The presenter is not created and the WebView
        // stays empty.
        if (userData == null) {
            ToastUtil.showLongHideSoftInput(this, "您还没登录不可用哦");
        } else {
            userCenterPresenterImp = new UserCenterPresenterImp();
            userCenterPresenterImp.attachView(this);
            // The "h5_url" extra is passed as read, so it is null when the caller did not supply
            // it.
            userCenterPresenterImp.userCenter("0", this, getIntent().getStringExtra("h5_url"));
        }
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        // The id is looked up by name again on each click rather than kept in a field.
        int wrap_container_id = ResourcesUtil.getIdId(this, "wrap_container");
        if (id == wrap_container_id) {
            finish();
            if(JYSDKConfig.IS_LOGIN){
                // The GameSdkLogic context is cast to Activity here, so it must be an Activity.
                FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userCenterPresenterImp != null) {
            userCenterPresenterImp.detachView();
            // Reattaches the floating view only when a presenter exists. After a wrap_container
            // tap, attach runs in both processClick and here.
            if(JYSDKConfig.IS_LOGIN){
                FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());
            }
        }
    }

    @Override
    public WebView getWebView() {
        // Gives the presenter the WebView to load the user-center page into.
        return jy_user_center_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the presenter, which exists only when initData found a stored user.
        userCenterPresenterImp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When not logged in, the login screen is started before this one closes.
        if(!JYSDKConfig.IS_LOGIN){
            startActivity(new Intent(this, SdkLoginActivity.class));
        }
        super.onBackPressed();
    }
}
