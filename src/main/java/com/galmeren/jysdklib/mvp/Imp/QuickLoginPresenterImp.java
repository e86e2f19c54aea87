/*
 * Implements one-tap trial login. quickLogin asks RegistPresenterImp for a random account name and
 * password and stores them in randomAccount and randomPasswd. quickLoginMethod then signs and
 * posts that pair, and its success callback reads those fields again. On success it records the
 * login and opens SdkScreenshotActivity with the credentials, and every outcome is reported to the
 * attached QuickLoginView. attachView must be called before quickLogin, since the empty-credential
 * check and all response paths call the view.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.EmptyUtils;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.QuickLoginPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.QuickLoginView;
import com.galmeren.jysdklib.ui.activity.SdkScreenshotActivity;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class QuickLoginPresenterImp implements QuickLoginPresenter {
    /**
     * Set by attachView and cleared by detachView; read inside the asynchronous request callbacks.
     */
    private QuickLoginView mQuickLoginView;
    /**
     * Filled from the random-credential response in quickLogin and later passed to
     * parseSuccessLogin, so it holds the most recently generated pair.
     */
    private String randomAccount;
    private String randomPasswd;
    /**
     * Serves both as the Context for the registration presenter and as the origin for starting
     * SdkScreenshotActivity.
     */
    Activity activity;

    public QuickLoginPresenterImp(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void quickLogin() {

        RegistPresenterImp registPresenterImp = new RegistPresenterImp(activity);
        // The callback's code argument is not checked; the pair is accepted whenever both keys are
        // present and non-empty. If either one is missing or empty, the callback returns without
        // notifying the view, and quickLogin then produces no result at all.
        registPresenterImp.getRandomUserPasswd(new SdkCallbackListener<Map<String, String>>() {
            @Override
            public void callback(int code, Map<String, String> response) {
                //Account number or password not available
                if (!response.containsKey("randomAccount") || response.get("randomAccount").isEmpty()) {
                    return;
                }
                //Account number or password not available
                if (!response.containsKey("randomPasswd") || response.get("randomPasswd").isEmpty()) {
                    return;
                }

                randomAccount = response.get("randomAccount");

                randomPasswd = response.get("randomPasswd");

                // Passes the registration URL constant as the endpoint, with the fields just
                // stored as the credentials.
                quickLoginMethod(HttpUrlConstants.URL_SDK_REG, randomAccount, randomPasswd, activity);

            }
        });


    }

    //一键试玩接口
    private void quickLoginMethod(String url, final String userName, final String passWord, final Context context) {

        // If either value is empty, a failure is reported to the view with an empty detail string,
        // and the method stops before any request is built.
        if (EmptyUtils.isEmpty(userName) | EmptyUtils.isEmpty(passWord)) {
            //注册失败
            mQuickLoginView.quickLoginFailed("注册失败", "");
            LogUtil.d("=======" + getClass().getName() + ": Account number or password not available ");
            return;
        }

        // Only the lowercase MD5 hex is sent and masked in the log, while the plain passWord is
        // still kept for the intent extras below.
        String passwordMd5 = MD5Util.encode(passWord).toLowerCase();
        SortedMap<String, Object> paramMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();

        params.put("username", userName);
        params.put("password", passwordMd5);

        paramMap.put("params", params);
        // The signature is computed before the sign key is added, so it covers only the entries
        // present at this point.
        paramMap.put("sign", ParamHelper.createSign("UTF-8", paramMap));
        JYLogUtil.d("===== quickLogin Param: " + paramMap.toString().replace(passwordMd5, "***"));

        HttpRequestUtil.okPostJsonRequest(url, paramMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("===== quickLogin Response : " + result);
                // 解析是否登陆成功
                int code = HandleResponse.handleCode(result);
                // The bean is parsed before the code is checked, so both branches and
                // CallbackManager.handleLogin receive the same bean; on failure its message
                // becomes the toast text.
                JYSdkLoginBean jySdkLoginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (code == 0) {
                    mQuickLoginView.quickLoginSuccess("登录成功", result);
                    // Records the login with the randomAccount and randomPasswd fields, which hold
                    // the same values as userName and passWord when the call comes from
                    // quickLogin.
                    UserAccountManager.parseSuccessLogin(context, jySdkLoginBean, randomAccount, randomPasswd, false);
                    // The plain password, the name and the raw response travel to
                    // SdkScreenshotActivity as extras under the keys username, password and
                    // result.
                    Intent intent = new Intent(activity, SdkScreenshotActivity.class);
                    intent.putExtra("username", userName);
                    intent.putExtra("password", passWord);
                    intent.putExtra("result", result);
                    activity.startActivity(intent);
                } else {
                    mQuickLoginView.quickLoginFailed("一键试玩失败请重新再试~", result);
                    ToastUtil.showLongHideSoftInput(context, jySdkLoginBean.getMessage());
                }

                // Runs after either branch, so the SDK login callback fires for both an accepted
                // and a rejected request; the two network-failure paths below never reach it.
                CallbackManager.handleLogin(jySdkLoginBean);
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("=========quickLogin requestFailure: " + request);
                mQuickLoginView.quickLoginFailed("一键试玩失败请重新再试~", request);
                // The same request description serves as both the view detail and the long toast
                // text.
                ToastUtil.showLongHideSoftInput(context, request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("=========quickLogin requestNoConnect: " + msg);
                mQuickLoginView.quickLoginFailed("一键试玩失败请重新再试~", msg);
                ToastUtil.showLongHideSoftInput(context, msg);
            }
        });
    }

    @Override
    public void attachView(QuickLoginView quickLoginView) {
        mQuickLoginView = quickLoginView;
    }

    @Override
    public void detachView() {
        mQuickLoginView = null;
    }
}
