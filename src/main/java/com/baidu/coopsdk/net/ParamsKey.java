/*
 * Holds the JSON key names used in request parameters, so UnionHttpManager's requests and the
 * server share one spelling per field. Some keys map to fields of the order and product objects,
 * and several are not referenced by the requests shown here.
 */
package com.baidu.coopsdk.net;

public final class ParamsKey {

    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_CHANNEL = "cooperChannel";//渠道名

    public static final String PARAM_APPID = "appId";

    public static final String PARAM_UID = "uid";

    public static final String PARAM_SESSION = "session";

    public static final String PARAM_CHANNEL_USER_ID = "channelUserId";//渠道userid

    public static final String PARAM_ACCESSTOKEN = "accessToken";

    public static final String PARAM_ACCESS_KEy = "accesskey";

    public static final String PARAM_VERSION = "version";

    public static final String PARAM_SID = "";

    public static final String PARAM_STATE = "state";

    public static final String PARAM_TIMES_TAMP = "";

    public static final String PARAM_MONEY_KEY = "money";

    public static final String PARAM_GAME_MONEY_KEY = "game_money";

    public static final String PARAM_GAME_ID = "gameId";

    public static final String PARAM_NOTIFY_URL_KEY = "notify_url";

    // 头像地址
    public static final String PARAM_MI_EX_HEADIMG = "headImg";

    // 昵称
    public static final String PARAM_MI_EX_NICKNAME = "nickName";

    public static final String PARAM_MI_EX_UNIONID = "unionId";

    //cp透传下来的exinfo
    public static final String PARAM_EXTRA_INFO = "exinfo";

    // CP订单号
    public static final String PARAM_CP_ORDER_ID = "";

    public static final String PARAM_SSOID = "ssoid";

    /**
     * In createPayOrder this key carries the product's productExinfo. It is separate from exinfo,
     * which carries the caller's extra JSON as text.
     */
    public static final String PARAM_CP_PRODUCT_EX_INFO="cpExinfo";

    public static final String PARAM_MERCHANDISE_NAME = "merchandiseName";

    /**
     * Carries mOriginalPrice in both createPayOrder and consumeOrder.
     */
    public static final String PARAM_ORDER_MONEY = "orderMoney";

    /**
     * Carries mPayPrice, the amount actually paid, alongside orderMoney.
     */
    public static final String PARAM_BANK_MONEY = "bankMoney";

    public static final String PARAM_ORDER_ID = "orderId";

    public static final String PARAM_CHANNEL_SDK_VERSION = "sdkVersion";
}
