package com.galmeren.jysdklib.mvp.presenter;

import android.app.Activity;
import android.content.Intent;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;

/**
 * Shows the user centre's web page in the view's WebView.
 */
public interface UserCenterPresenter extends BasePresenter<UserCenterView> {

    /**
     * h5Url is the page loaded into the view's WebView.
     */
    void userCenter(String type, Activity activity, String h5Url);

    /**
     * Takes the same arguments as Activity.onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
