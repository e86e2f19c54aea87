/*
 * Keeps the signed-in account's fields in public static variables. parseSuccessLogin fills them
 * from a login response and saves a UserData copy through LocalDataStore. getUserData reads that
 * saved copy back, not the static fields. exit removes the saved copy and clears the singleton's
 * own mUserData.
 */
package com.galmeren.jysdklib.mvp.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmeren.jypublictoolslib.bean.UserData;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;

public class UserAccountManager {


    public static int sUid = 0;
    public static String sAccess_token = "";
    public static String sOauthToken = "";
    public static String sUserName = "";//登录的用户名，
    public static String sNick_name = "";

    public static int is_adult = 0; //是否成年
    public static int is_real_name_auth = 0;//是否实名
    public static String email = "";
    public static String phone = "";

    private UserAccountManager() {
    }

    // 静态内部类
    private static class SingletonHolder {
        public static final UserAccountManager INSTANCE = new UserAccountManager();
    }

    // 获取单例对象 延迟加载 内部类方式
    public static UserAccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public UserData getmUserData() {
        return mUserData;
    }

    public void setmUserData(UserData mUserData) {
        this.mUserData = mUserData;
    }

    /**
     * Only set through setmUserData and cleared by exit. parseSuccessLogin never writes it, so it
     * can differ from both the static fields and the stored last-login user.
     */
    private UserData mUserData;

    public static void parseSuccessLogin(Context context, JYSdkLoginBean userObj, String username, String password, boolean isMobile) {
        // Fields are copied one by one. If an exception occurs partway, for example when getData()
        // returns null, it is caught and printed. Fields already assigned keep their new values,
        // later ones keep their old ones, and nothing is persisted.
        try {
            sUserName = username;
            sNick_name = userObj.getData().getNick_name();
            sUid = userObj.getData().getUser_id();
            sAccess_token = userObj.getData().getAccess_token();
            sOauthToken = userObj.getData().getOauth_token();
            is_adult =  userObj.getData().getIs_adult();
            is_real_name_auth =  userObj.getData().getIs_real_name_auth();
            email =  userObj.getData().getEmail();
            phone =  userObj.getData().getMobile_phone();

            UserData userData = new UserData();
            userData.setUser_name(username);
            // Nick name, email and phone are stored as "" when null, but the tokens are stored as
            // they are. Int fields become strings by concatenation, so a user id of 0 becomes "0".
            userData.setNick_name(sNick_name==null?"":sNick_name);
            userData.setUser_id(sUid+"" );
            userData.setAccess_token(sAccess_token);
            userData.setOauth_token(sOauthToken);
            userData.setIs_adult(is_adult+"");
            userData.setIs_real_name_auth(is_real_name_auth+"");
            userData.setEmail(email==null?"":email);
            userData.setMobile_phone(phone==null?"":phone);

            LocalDataStore.updateLastLoginUser(userData);
            // Credentials are saved only when both username and password are non-empty. A login
            // without a password still updates the last-login user.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            } else {
                LocalDataStore.addLocalUser(username, password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads from local storage on each call. It returns whatever parseSuccessLogin last stored,
     * even after a fresh process start.
     */
    public static UserData getUserData() {
        return LocalDataStore.getLastLoginUser();
    }

    public void exit(){
        LocalDataStore.removeLastLoginUser();
        setmUserData(null);
    }


}
