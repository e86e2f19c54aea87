/*
 * Builds the SDK's request URLs once, when the class is initialized, by appending fixed paths
 * either to the server host from LoadConfig or to the user-center host and path from BuildConfig.
 * The fields are plain statics computed from other fields, so assigning a new SDK_BASE_HOST later
 * leaves every URL already built unchanged.
 */
package com.galmeren.jypublictoolslib.config;

import com.galmeren.jypublictoolslib.BuildConfig;

/**
 * SDK内部请求URL的配置
 *
 */
public final class HttpUrlConstants {

    //SDK配置
    public static String SDK_BASE_HOST = LoadConfig.JY_SERVER_URL;

    public static String SDK_USER_CENTER_HOST = BuildConfig.SDK_USER_CENTER_HOST;

    /**
     * Static initializers run top to bottom, so this and every URL below must stay after the two
     * host fields they read.
     */
    public static String URL_SDK_CONFIG = SDK_BASE_HOST + "/base/initialize";


    /**
     * Unlike the other endpoints, this one ends with a slash.
     */
    public static String URL_SDK_LOG = SDK_BASE_HOST + "/base/log/";
    //用户
    public static String URL_SDK_RANDOM = SDK_BASE_HOST + "/base/user/random";
    public static String URL_SDK_REG = SDK_BASE_HOST + "/base/user/reg";
    public static String URL_SDK_PHONE_REGISTER = SDK_BASE_HOST + "/base/user/phone_reg";
    public static String URL_SDK_LOGIN = SDK_BASE_HOST + "/base/user/login";
    public static String URL_SDK_TOKEN_LOGIN = SDK_BASE_HOST + "/base/user/token_login";
    public static String URL_SDK_PHONE_LOGIN = SDK_BASE_HOST + "/base/user/phone_login";
    public static String URL_SDK_BINDPHONE = SDK_BASE_HOST + "/base/user/bind_phone";
    public static String URL_SDK_FORGET_PWD = SDK_BASE_HOST + "/base/user/forget_pwd";
    public static String URL_SDK_SMSCODE = SDK_BASE_HOST + "/base/sms_code";
    public static String URL_SDK_IDCHECK = SDK_BASE_HOST + "/base/user/check_user_id";


    /**
     * Joins two BuildConfig values. The path begins with a slash, so the host must not end with
     * one or the URL gets a double slash.
     */
    public static String URL_SDK_USER_CENTER = SDK_USER_CENTER_HOST + BuildConfig.SDK_USER_CENTER_PATH;

    //支付
    public static String URL_SDK_PAYORDER = SDK_BASE_HOST + "/base/pay/order";
    public static String URL_SDK_PAY = SDK_BASE_HOST + "/base/pay/payment";
    public static String URL_SDK_PAY_STATE = SDK_BASE_HOST + "/base/pay/check";
    //检查token过期
    public static String URL_SDK_TIMEOUT_CHECK = SDK_BASE_HOST + "/base/user/timeouts";

    //微信
    public static String URL_SDK_WEIXIN_LOGIN = SDK_BASE_HOST + "/v1/api/oauth/we_chat";//微信登录

    /**
     * 获取客服接口
     */
    public static String URL_SDK_CUSTOMER_SERVICE = SDK_BASE_HOST + "/base/get_cs";

    /**
     * 获取sdk/游戏公告信息
     */
    public static String URL_SDK_NOTICE_INFO = SDK_BASE_HOST + "/base/game_notice";

    /**
     * 支付宝领取红包
     */
    public static String URL_SDK_REDENV_ALIPAY_AUTH = SDK_BASE_HOST + "/v1/api/redenv_alipay_auth";

    public static String URL_SDK_REDENV_CASHOUT = SDK_BASE_HOST + "/v1/api/redenv_cashout";

}
