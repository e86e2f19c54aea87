/*
 * Holds SDK-wide state in public static fields: login and init flags, the access token, and the
 * switches and URLs that HandleConfig copies from the server's config response. Any class reads
 * and writes these fields directly, so each one holds whatever its last writer set.
 */
package com.galmeren.jygeneralimp.config;

public class JYSDKConfig {
    private final String TAG = JYSDKConfig.class.getSimpleName();

    public static boolean IS_LOGIN = false;
    public static boolean IS_INIT = false;
    public static int IS_BIND_PHONE = 0;                //强制绑定手机号
    public static int ANTI_INDULGENCE = 0;              //防沉迷体系
    public static int REAL_NAME_AUTH = 0;               //实名认证
    public static int IS_FLOAT_WIN = 1;                 //悬浮按钮是否可见
    public static String PARTNER_OUT = "0";             //状态：0冻结，1正常
    /**
     * Null until something assigns it. The user-section log overloads add access_token only when
     * this is non-null, and sendLogoutLog also requires it to be non-empty.
     */
    public static String Token;                         //返回token
    public static String h5_url = "";                 //h5支付地址
    public static String iOS_return_url = "";         //订单支付成功回调地址
    public static int DIRECTION = 0;                    //界面方向，0横屏，1竖屏
    public static int QUICK_LOGIN = 0;                  //快速登陆，0开,1关
    public static int IS_REAL_NAME_AUTH = 0;            //实名认证 0是，1否
    public static String CUSTOMER_SERVICE = "";         //悬浮按钮url
    public static String FLOAT_MENUITEM_LIST = "";      //悬浮按钮配置信息,点击事件URL
    public static int FORCE_ANTI = 0;                   //是否开启防沉迷 0开 1关
    public static int JY_IS_SMS_MEDIA = 0;              //是否开启短信媒介统计 0开 1关
    public static String CUSTOMER_SERVICE_URL = "";     //客服url
}
