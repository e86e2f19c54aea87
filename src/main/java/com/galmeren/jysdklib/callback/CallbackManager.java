/*
 * Holds the game's login, logout and notice callbacks in static fields and turns a login result
 * into callback bundles and follow-up SDK actions. handleLogin reports success or failure to the
 * login callback, records the token and real-name state in JYSDKConfig, reports first or repeat
 * logins, fires the notice callback and attaches the floating view. The other entry points read
 * that saved state: showIdCheckDialog uses the real-name flag and handleNotice sends the stored
 * token. The login and notice callbacks must be set before a login result arrives, since
 * handleLogin calls them without null checks.
 */
package com.galmeren.jysdklib.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.mvp.Imp.LogPresenterImp;
import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.config.LoadConfig;
import com.galmeren.jypublictoolslib.http.HandleResponse;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.AppInfo;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jysdklib.GameSdkLogic;
import com.galmeren.jysdklib.broadcast.AntiAddictionBroadcast;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jysdklib.ui.dialog.JYSdkBindDialog;
import com.galmeren.jysdklib.ui.dialog.NoticeInfoDialog;
import com.galmeren.jysdklib.ui.enfloatview.FloatingView;

import java.io.IOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class CallbackManager {
    public static JYGCallback loginCallBack;
    /**
     * Passed to the plugin logout by AntiAddictionBroadcast's prompts, so it must be set before
     * those prompts can fire.
     */
    public static JYGCallback logoutCallBack;
    /**
     * Receives the whole login bean, not a bundle, after a successful login.
     */
    public static JYGCallback noticeCallBack;

    public static JYGCallback getLoginCallBack() {
        return loginCallBack;
    }

    public static void setLoginCallBack(JYGCallback loginCallBack) {
        CallbackManager.loginCallBack = loginCallBack;
    }

    /**
     * 设置公告回调
     *
     * @param noticeinfoback
     */
    public static void setNoticeInfoBack(JYGCallback noticeinfoback) {
        noticeCallBack = noticeinfoback;
    }

    public static JYGCallback getLogoutCallBack() {
        return logoutCallBack;
    }

    public static void setLogoutCallBack(JYGCallback logoutCallBack) {
        CallbackManager.logoutCallBack = logoutCallBack;
    }

    /**
     * 进行登录回调
     *
     * @param loginBean
     */
    public static void handleLogin(JYSdkLoginBean loginBean) {
        Bundle loginBundle = new Bundle();
        // Failure path: tokens and uid are sent as empty strings, the local account is exited and
        // the callback gets code 1 whatever non-zero code the server returned, e.g. a server code
        // of 5 is reported as 1.
        if (loginBean.getCode() != 0) {
            loginBundle.putString("oauth_token", "");
            loginBundle.putString("access_token", "");
            loginBundle.putString("uid", "");
            loginBundle.putString("message", loginBean.getMessage());
            UserAccountManager.getInstance().exit();
            loginCallBack.callback(1, loginBundle);
        } else {
            // Success path (code 0): the uid becomes a string by concatenation, and handback_data
            // is passed back only on this path.
            JYSDKConfig.IS_LOGIN = true;
            loginBundle.putString("oauth_token", loginBean.getData().getOauth_token());
            loginBundle.putString("access_token", loginBean.getData().getAccess_token());
            loginBundle.putString("uid", loginBean.getData().getUser_id() + "");
            loginBundle.putString("handback_data", loginBean.getHandback_data());
            loginBundle.putString("message", loginBean.getMessage());
            loginCallBack.callback(loginBean.getCode(), loginBundle);
            // 存储token
            JYSDKConfig.Token = loginBean.getData().getAccess_token();
            // The floating view below is attached to the SDK context cast to Activity, so that
            // context must be an Activity or the cast throws ClassCastException.
            JYSDKConfig.IS_REAL_NAME_AUTH = loginBean.getData().getIs_real_name_auth();
            // 判断用户是否是首次登录并上报
            adRegistrationReport(loginBean);
            // 公告回调
            noticeCallBack.callback(loginBean.getCode(), loginBean);


            // 添加悬浮图标
            FloatingView.get().attach((Activity) GameSdkLogic.getInstance().getContext());

        }
    }

    /**
     * 显示防沉迷
     *
     * @param loginBean
     */
    public static void showIdCheckDialog(JYSdkLoginBean loginBean) {
        // 需要实名认证且用户未实名认证
        if (JYSDKConfig.REAL_NAME_AUTH == 1 & JYSDKConfig.IS_REAL_NAME_AUTH == 0) {
            // 显示防沉迷界面
            IdCheckDialog idCheckDialog = new IdCheckDialog(GameSdkLogic.getInstance().getContext());
            // Reached only when the SDK requires real-name verification (REAL_NAME_AUTH 1) and the
            // login reported an unverified user (IS_REAL_NAME_AUTH 0); the non-short-circuit &
            // still evaluates both. It relies on handleLogin having stored the flag.
            idCheckDialog.setUseData(loginBean.getData().getAccess_token());
            idCheckDialog.setForce_anti(loginBean.getData().getForce_anti());
            // Stores force_anti on the shared broadcast receiver so the identity dialog it may
            // open after a visitor timeout uses the same value.
            AntiAddictionBroadcast.getInstance().setForce_anti(loginBean.getData().getForce_anti());
            idCheckDialog.setCancelable(true);
            idCheckDialog.show();
            // Registered with DialogManager, whose removeDialog runs before the anti-addiction
            // prompts are shown.
            DialogManager.getInstance().addDialog(idCheckDialog);


        }
    }


    /**
     * 进行上报
     *
     * @param loginBean
     */
    private static void adRegistrationReport(JYSdkLoginBean loginBean) {
        // 判断用户是否是首次登录
        String uidbid = loginBean.getData().getUser_id() + "_" + AppInfo.getAppPackage();
        // First-login detection is per device, user and app: the key joins the user id and package
        // name, e.g. user 1024 in com.example.game gives "1024_com.example.game". The key is saved
        // before the report goes out, so a failed report is not repeated on a later login.
        if (!LocalDataStore.isUidInBundleId(uidbid)) {
            // 存入本地
            LocalDataStore.addUidInBundleId(uidbid);
            // 第一次登录
            StaPublic.getInstance().setRegisterWithAccountID(uidbid);
            // 上报的用户信息
            UserData userData = new UserData();
            // The reported user_id is the combined key, not the bare user id.
            userData.setUser_id(uidbid);
            userData.setUser_name(loginBean.getData().getUser_name());
            userData.setNick_name(loginBean.getData().getNick_name());
            userData.setMobile_phone(loginBean.getData().getMobile_phone());
            // Sends the media_register event with the statistics tag; the response is only logged,
            // with result code 0 counted as success.
            new LogPresenterImp().sendLog(GameSdkLogic.getInstance().getContext(), "media_register",
                    userData, StaPublic.getInstance().getTag(GameSdkLogic.getInstance().getContext()), new JYGCallback<String>() {
                        @Override
                        public void callback(int callbackid, String response) {

                            int code = HandleResponse.handleCode(response);
                            if (code == 0) {
                                LogUtil.d("===== media_register success");
                            } else {
                                LogUtil.d("===== media_register failure");
                            }
                        }
                    });
        }
        // 非首次登录
        else {
            // Repeat logins are reported to statistics with the same combined key.
            StaPublic.getInstance().setLoginSuccessBusiness(uidbid);
        }
    }

    /**
     * 显示绑定手机号界面
     */
    public static void showBindPhoneView() {
        // The bind dialog is shown only when IS_BIND_PHONE is 1; any other value does nothing.
        if (JYSDKConfig.IS_BIND_PHONE == 1) {
            // 提供绑定
            JYSdkBindDialog jySdkBindDialog = new JYSdkBindDialog(GameSdkLogic.getInstance().getContext());
            jySdkBindDialog.show();
            DialogManager.getInstance().addDialog(jySdkBindDialog);
        }
    }

    /**
     * 请求并显示公告
     *
     * @param context
     */

    public static void handleNotice(final Context context) {
        // The token comes from JYSDKConfig.Token, so this needs a prior successful handleLogin.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        SortedMap<String, Object> requestBody = new TreeMap<String, Object>();
        params.put("game_id", LoadConfig.JY_GAMEID);
        params.put("access_token", JYSDKConfig.Token);
        requestBody.put("params", params);
        // The signature is computed while requestBody holds only params, so the sign entry is not
        // part of its own input.
        requestBody.put("sign", ParamHelper.createSign("UTF-8", requestBody));


        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_NOTICE_INFO, requestBody, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                // A response code other than 0 shows nothing; with code 0 the data's isEnabled
                // must be 1 for the dialog to appear. A missing isEnabled or content key makes
                // getInt or getString throw JSONException, which leaves this method through its
                // throws clause.
                int code = HandleResponse.handleCode(result);
                LogUtil.d("=========公告====" + result);
                if (code == 0) {
                    JSONObject jsonObject = HandleResponse.handleData(result);
                    // 获取信息
                    boolean isEnabled = jsonObject.getInt("isEnabled") == 1;
                    if (isEnabled) {
                        // 获取公告内容
                        String content = jsonObject.getString("content");
                        // 显示窗口
                        NoticeInfoDialog noticeInfoDialog = new NoticeInfoDialog(context);
                        // The dialog is shown before its content is set, then registered so
                        // DialogManager can remove it along with the others.
                        noticeInfoDialog.show();
                        noticeInfoDialog.setTv_des(content);
                        DialogManager.getInstance().addDialog(noticeInfoDialog);
                    }
                }

            }

            // Failures and no-connection results are ignored, so no notice is shown and nothing is
            // reported.
            @Override
            public void requestFailure(String request, IOException e) {

            }

            @Override
            public void requestNoConnect(String msg, String data) {

            }
        });
    }
}
