/*
 * Sends a password-reset request made of a phone number, a verification code and the new password,
 * and reports the outcome to an attached PasswordBackView. passwordBack builds a signed parameter
 * map, posts it as JSON, and routes each of the three callback outcomes to mPasswordBackView.
 * attachView must therefore run before any response arrives, and detachView clears that reference.
 * passwordBackSuccess is a separate helper that hands an already parsed login result to
 * UserAccountManager.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.PasswordBackPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.PasswordBackView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class PasswordBackPresenterImp implements PasswordBackPresenter {
    /**
     * Set by attachView and cleared by detachView; each response callback reads it when the
     * response arrives, not when the request was sent.
     */
    PasswordBackView mPasswordBackView;

    @Override
    public void passwordBack(String phonenum, String password, String code, final Context context) {
        // Only the lowercase MD5 hex of the new password is sent, and that same string is masked
        // with *** in the log line below.
        final String passwordMd5 = MD5Util.encode(password).toLowerCase();
        SortedMap<String, Object> paramMap = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("phone", phonenum);
        params.put("password", passwordMd5);
        params.put("code", code);
        paramMap.put("params", params);
        // The signature is computed while the map holds the params entry but before the sign key
        // exists, so any field added after this line is not part of what was signed.
        paramMap.put("sign", ParamHelper.createSign("UTF-8", paramMap));
        JYLogUtil.d(" passwordBack Param: " + paramMap.toString().replace(passwordMd5, "***"));

        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_FORGET_PWD, paramMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {

                JYLogUtil.d("passwordBack Response :" + result);
                // handleCode extracts the status code from the response body; only 0 counts as
                // success, and any other value goes to passwordBackFailed along with the raw body.
                int code = HandleResponse.handleCode(result);
                String message = "密码找回";
                if(code == 0){
                    message += "成功";
                    mPasswordBackView.passwordBackSuccess(message,result);
                }else {
                    message += "失败";
                    mPasswordBackView.passwordBackFailed(message,result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("passwordBack requestFailure: " + request);
                String message = "密码找回";
                message += "失败";
                // On a network failure the request description, not a server body, becomes the
                // second argument to the view.
                mPasswordBackView.passwordBackFailed(message,request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("passwordBack requestNoConnect: " + msg);
                String message = "密码找回";
                message += "失败";
                mPasswordBackView.passwordBackFailed(message,msg);
            }
        });
    }

    @Override
    public void attachView(PasswordBackView passwordBackView) {
        mPasswordBackView = passwordBackView;
    }

    @Override
    public void detachView() {
        mPasswordBackView = null;
    }

    /**
     * Forwards the parsed login bean and account credentials to
     * UserAccountManager.parseSuccessLogin to record a successful login; the result string is
     * accepted but not forwarded.
     */
    public void passwordBackSuccess(Context mContext, JYSdkLoginBean jySdkLoginBean, String userAccount, String userPwd, boolean isMobile, String result) {
        UserAccountManager.parseSuccessLogin(mContext,jySdkLoginBean,userAccount,userPwd,isMobile);

    }

}
