/*
 * Holds the server endpoint URLs for channel login token checks and order creation, each built on
 * the shared SDK base host.
 */
package com.galmeren.jypluginlib.openapi.config;

import com.galmeren.jypublictoolslib.config.HttpUrlConstants;

public class HttpUrlConfig {

    /**
     * sdk渠道登录
     */
    public static String SDK_CHANNEL_LOGIN = HttpUrlConstants.SDK_BASE_HOST + "/v1/api/oauth/check_token";
    /**
     * sdk下单
     */
    public static String SDK_ORDER = HttpUrlConstants.SDK_BASE_HOST + "/v1/api/oauth/cp_order";
}
