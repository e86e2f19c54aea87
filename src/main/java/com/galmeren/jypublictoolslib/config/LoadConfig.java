package com.galmeren.jypublictoolslib.config;

/**
 * The SDK's settings. ExtApp.init loads the packaged ones (assets/jy_config.properties) before any
 * URL class is read; HandleConfig then applies what the server's config sends.
 */
public class LoadConfig {
    //SDK服务器地址
    public static String JY_SERVER_URL;
    //SDK类型：0 官方SDK，其他为渠道SDK
    public static int JY_SDK_TYPE = 0;
    /**
     * Empty rather than null, so a value never set goes into request blocks and signs as "".
     */
    public static String JY_GAMEID = "";
    public static String JY_SDK_VERSION = "";
    public static String JY_PARTNER_ID = "";
    public static String JY_AD = "";
    //签名密钥
    public static String JY_APP_KEY = "";
    /**
     * Pay requests are signed with this key, all others with JY_APP_KEY.
     */
    public static String JY_PAY_KEY = "";
    //头条统计的应用ID
    public static String mAid = "";

    //以下由服务器配置下发
    public static String JY_CHANNEL = "0";
    public static String JY_UPDATE_URL = "";
    public static String JY_UPDATE_VERSION = "";
    public static String JY_UPDATE_CONTENT = "";
    public static String JY_GDT_ACTIVE = "";
    public static String JY_WORK_ORDER_URL = "";
    public static int JY_IS_OPEN_UPDATE = 0;
}
