/*
 * Registers a new account from a phone number, password and verification code. On success it logs
 * the user in through the attached view and stores the account. phoneRegister calls
 * phoneRegisterMethod, which hashes the password, signs and posts the request, then branches on
 * the response code. The view given to attachView is kept as an MVPLoginView, so it must implement
 * that interface as well as EditPwdView.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.presenter.EditPwdPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.EditPwdView;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

public class EditPwdPresenterImp implements EditPwdPresenter {

    private MVPLoginView phoneLoginView;

    @Override
    public void attachView(EditPwdView view) {
        // The cast throws ClassCastException at attach time when the view does not implement
        // MVPLoginView.
        phoneLoginView = (MVPLoginView) view;
    }

    @Override
    public void detachView() {
        phoneLoginView = null;
    }

    @Override
    public void phoneRegister(String phonenum, String password, String code, Context context) {

        phoneRegisterMethod(context, HttpUrlConstants.URL_SDK_PHONE_REGISTER, phonenum, password, code);
    }

    private void phoneRegisterMethod(final Context context, String BASE_URL, final String phonenum, final String password, String code) {

        // Only the lower-cased MD5 string of the password goes into the request. The plain
        // password stays local and is later handed to UserAccountManager.
        String passwordMd5 = MD5Util.encode(password).toLowerCase();

        SortedMap<String, Object> mapHead = ParamHelper.mapParam();

        SortedMap<String, Object> map = new TreeMap<>();
        map.put("phone", phonenum);
        map.put("password", passwordMd5);
        map.put("code", code);
        mapHead.put("params", map);
        // As in the other presenters, signing happens before the sign key is added.
        String sign = ParamHelper.createSign("UTF-8", mapHead);
        mapHead.put("sign", sign);
        // only the parameter names are logged, the values carry the password hash
        JYLogUtil.d("===== phoneRegister Param: " + map.keySet());

        HttpRequestUtil.okPostJsonRequest(BASE_URL,
                mapHead, new HttpRequestUtil.DataCallBack() {
                    @Override
                    public void requestSuccess(String data) throws Exception {
                        JYLogUtil.d("===== phoneRegister Response :" + data);

                        final int handle = HandleResponse.handleCode(data);
                        final JYSdkLoginBean jySdkLoginBean = GsonUtils.GsonToBean(data, JYSdkLoginBean.class);

                        // On code 0 the view is told first, then the account is saved with
                        // isMobile true, and only after that is IS_BIND_PHONE set to 0.
                        if (handle == 0) {
                            phoneLoginView.loginSuccess("登录成功", data);
                            registerSuccess(context, jySdkLoginBean, phonenum, password, true, data);
                            JYSDKConfig.IS_BIND_PHONE = 0;
                        } else {
                            registerFailure(context, jySdkLoginBean.getMessage());
                        }

                        // This runs for both zero and non-zero codes, but not for transport
                        // failures or lost connections, which only show a toast.
                        CallbackManager.handleLogin(jySdkLoginBean);
                    }

                    @Override
                    public void requestFailure(String request, IOException e) {
                        JYLogUtil.d("phoneRegister requestFailure: " + request);
                        registerFailure(context, request);
                    }

                    @Override
                    public void requestNoConnect(String msg, String data) {
                        JYLogUtil.d("phoneRegister requestNoConnect: " + msg);
                        registerFailure(context, msg);
                    }

                });
    }

    private void registerSuccess(Context context, JYSdkLoginBean jySdkLoginBean, String username, String password, boolean isMobile, String data) {

        // The stored username is the phone number, and the stored password is the unhashed one the
        // user typed.
        UserAccountManager.parseSuccessLogin(context, jySdkLoginBean, username, password, isMobile);
    }

    private void registerFailure(Context context, CharSequence message) {
        ToastUtil.showLongHideSoftInput(context, message);
    }
}
