/*
 * Each kind of login builds its own params map and hands it to login, which signs it, posts it and
 * sorts the answer. On code 0 an attached view is told, the account is saved through
 * UserAccountManager, and the game is notified. Otherwise an attached view gets the failure. The
 * attached view is the only shared state and may be null, so every use checks it first. With no
 * guest pair stored, guest login first asks RegistPresenterImp for a new account, then logs in by
 * registering it.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.MD5Util;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.presenter.LoginPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Logs an account in and hands a success to the game (CallbackManager.handleLogin). A failure on a
 * login screen goes to its view, which stays for another try; a token login has no screen (no view
 * is attached), so its failure goes to the game.
 */
public class LoginPresenterImp implements LoginPresenter {
    private MVPLoginView mLoginView;

    @Override
    public void attachView(MVPLoginView view) {
        mLoginView = view;
    }

    @Override
    public void detachView() {
        mLoginView = null;
    }

    @Override
    public void accountLogin(String username, String password, Context context) {
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("username", username);
        // The server gets the MD5 of the password as lower-case hex, while the plain password goes
        // on to login so it can be saved with the account.
        params.put("password", MD5Util.encode(password).toLowerCase());
        login(HttpUrlConstants.URL_SDK_LOGIN, params, username, password, false, context);
    }

    @Override
    public void phoneLogin(String phonenum, String code, Context context) {
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("phone", phonenum);
        params.put("code", code);
        // isMobile is true only here; the phone number takes the place of the account name, and
        // there is no password to save.
        login(HttpUrlConstants.URL_SDK_PHONE_LOGIN, params, phonenum, null, true, context);
    }

    /**
     * A guest plays on the guest account this device registered before; the first time a new
     * random account is registered, and kept once the server has made it.
     */
    @Override
    public void guestLogin(final Context context) {
        String randomAccount = LocalDataStore.getRandomAccount();
        String randomPasswd = LocalDataStore.getRandomPasswd();
        // Both values must be non-empty to reuse the stored guest; for example, a stored account
        // with an empty password leads to fetching a new one.
        if (!randomAccount.isEmpty() && !randomPasswd.isEmpty()) {
            accountLogin(randomAccount, randomPasswd, context);
            return;
        }
        new RegistPresenterImp(context).getRandomUserPasswd(new SdkCallbackListener<Map<String, String>>() {
            @Override
            public void callback(int code, Map<String, String> response) {
                // RegistPresenterImp has already toasted the failed fetch; here only an attached
                // view is told, with an empty data string.
                if (code != 0) {
                    if (mLoginView != null) {
                        mLoginView.loginFailed("登录失败", "");
                    }
                    return;
                }
                SortedMap<String, Object> params = new TreeMap<>();
                params.put("username", response.get("randomAccount"));
                params.put("password", MD5Util.encode(response.get("randomPasswd")).toLowerCase());
                // Posting to URL_SDK_REG creates the account on the server, and login keeps the
                // pair locally only when that post answers code 0.
                login(HttpUrlConstants.URL_SDK_REG, params, response.get("randomAccount"), response.get("randomPasswd"), false, context);
            }
        });
    }

    @Override
    public void tokenLogin(JYSdkLoginRequestData requestData, Context context) {
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("user_id", requestData.getUser_id());
        params.put("token", requestData.getToken());
        login(HttpUrlConstants.URL_SDK_TOKEN_LOGIN, params, null, null, false, context);
    }

    /**
     * url picks the endpoint and also decides whether a success stores the guest pair; password is
     * null for phone and token logins, and username is null for token login.
     */
    private void login(final String url, SortedMap<String, Object> params, final String username, final String password, final boolean isMobile, final Context context) {
        SortedMap<String, Object> paramMap = ParamHelper.mapParam();
        paramMap.put("params", params);
        // The sign is made after params is nested in and before sign is added, so it is computed
        // over the base fields plus params, without a sign key.
        paramMap.put("sign", ParamHelper.createSign("UTF-8", paramMap));
        // Only the key names are logged, so the hashed password or the SMS code never reaches the
        // log.
        JYLogUtil.d("===== login Param: " + params.keySet());
        HttpRequestUtil.okPostJsonRequest(url, paramMap, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("===== login Response : " + result);
                int code = HandleResponse.handleCode(result);
                // The bean is parsed for every code, because both failure branches also need it,
                // for its message or to hand to the game.
                JYSdkLoginBean jySdkLoginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                if (code == 0) {
                    if (mLoginView != null) {
                        mLoginView.loginSuccess("登录成功", result);
                    }
                    if (url.equals(HttpUrlConstants.URL_SDK_REG)) {
                        LocalDataStore.updateRandomAccount(username);
                        LocalDataStore.updateRandomPasswd(password);
                    }
                    // A token login names no account: the server's name for it is saved.
                    UserAccountManager.parseSuccessLogin(context, jySdkLoginBean,
                            username == null ? jySdkLoginBean.getData().getUser_name() : username, password, isMobile);
                    // This runs after parseSuccessLogin, so the account is already saved when the
                    // game learns of the login.
                    CallbackManager.handleLogin(jySdkLoginBean);
                } else if (mLoginView != null) {
                    // On a screen, the failure stays there with the server's message and the full
                    // response as data.
                    mLoginView.loginFailed(jySdkLoginBean.getMessage(), result);
                } else {
                    CallbackManager.handleLogin(jySdkLoginBean);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("=========login requestFailure: " + request);
                // A transport error reaches only an attached view, with the request text as data.
                if (mLoginView != null) {
                    mLoginView.loginFailed("登录失败", request);
                }
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("=========login requestNoConnect: " + msg);
                if (mLoginView != null) {
                    mLoginView.loginFailed(msg, data);
                }
            }
        });
    }
}
