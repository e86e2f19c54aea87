/*
 * Sends the SDK's login and order requests to one server address and reports each outcome through
 * an OnRequestCallback. The request methods share a pattern: build JSON parameters with app id,
 * channel and the caller's extra info as text (the order calls add the current user id); hand them
 * to a parser class through that class's static requestParams field; set encryption type 4 and a
 * per-method act code; and send through a new RequestClient. loopCheckOrder layers polling over
 * orderCheck through OrderPollCallback. consumeOrder moves its request onto the main thread before
 * sending.
 */
package com.baidu.coopsdk.net;

import android.content.Context;
import android.os.Looper;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.UserInfo;
import com.baidu.coopsdk.net.parser.EmptyResultParser;
import com.baidu.coopsdk.net.parser.OrderStatusParser;
import com.baidu.coopsdk.net.parser.UserInfoParser;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.pay.EmptyPayResultParser;
import com.baidu.coopsdk.pay.OrderStatus;
import com.baidu.coopsdk.pay.PayOrderInfoParser;
import com.baidu.coopsdk.request.RequestClient;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Callback;
import com.baidu.coopsdk.util.MainThreadCallback;
import com.baidu.coopsdk.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联运sdk 和服务器交互请求，主要包含：<br>
 * <li>登录校验</li>
 * <li>下单</li>
 * <li>订单轮询校验</li>
 * <li>消耗订单</li>
 * 请求结果通过{@link OnRequestCallback}返回。
 */
public final class UnionHttpManager {

    /**
     * Created eagerly when the class loads. The manager keeps no state, so the single instance
     * only gives callers one entry point.
     */
    private static final UnionHttpManager INSTANCE = new UnionHttpManager();

    private UnionHttpManager() {
    }

    /** 单例 **/
    public static UnionHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the consume request and is reached only from consumeOrder, which calls it on the main
     * thread. Code 0 is success; any other code goes to onRequestFailed unchanged.
     */
    private void consumeOrderInner(JSONObject jsonObject, final OnRequestCallback<Void> callback) {
        RequestClient requestClient = RequestClient.create();

        Context context = BDCoopSdk.mApplicationContext;

        // The parameters reach the parser through a static field of its class, so they are
        // assigned before the parser is built and the request is sent.
        EmptyPayResultParser.requestParams = jsonObject;

        EmptyPayResultParser defaultParser = new EmptyPayResultParser(context, "https://coop-game.example/coop/game/call",
                SdkConfig.Request.defaultParam);
        // 设置默认请求加密方式
        defaultParser.setEncryptType(4);
        // All five requests here use the same URL; act differs per method: 401 loginCheck, 402
        // createPayOrder, 403 consume, 404 orderCheck, 405 reportOrderFail.
        defaultParser.act = 403;

        Callback requestCallback = new Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                // A cast to Void succeeds only for null, so success always passes null as the
                // result; the code alone picks success or failure.
                Void result = (Void) data;
                if (code == 0) {
                    callback.onRequestSuccess(result, msg);
                } else {
                    callback.onRequestFailed(code, msg);
                }
            }
        };

        // consumeOrder and loginCheck wrap their callback in MainThreadCallback. createPayOrder,
        // orderCheck and reportOrderFail hand theirs to the client as they are.
        requestCallback = new MainThreadCallback(requestCallback);
        requestClient.request(context, defaultParser, requestCallback);
    }

    /**
     * 消耗订单，非主线程调用时切换到主线程发起请求。
     * @param cpOrderInfo 请求支付后返回的订单信息
     * @param exinfo 透传参数
     * @param callback 结果回调
     */
    public void consumeOrder(String channelId, CoopPayOrderInfo cpOrderInfo, JSONObject exinfo, final OnRequestCallback<Void> callback) {
        // A missing order or callback makes the call a silent no-op: nothing is sent and nothing
        // is reported.
        if (cpOrderInfo == null || callback == null) {
            return;
        }
        JSONObject params = new JSONObject();
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        try {
            // Without a logged-in user, the user id is sent as an empty string rather than left
            // out.
            String userId = "";
            if (user != null) {
                userId = user.userId;
            }
            params.put(ParamsKey.PARAM_CHANNEL_USER_ID, userId);
            params.put(ParamsKey.PARAM_CHANNEL, channelId);
            params.put(ParamsKey.PARAM_APPID, BDCoopSdk.getAppId());
            // The order id and prices come from the product inside the order info, so mProductInfo
            // must be set, as createPayOrder does on success.
            params.put(ParamsKey.PARAM_CP_ORDER_ID, cpOrderInfo.mProductInfo.cpOrderId);
            params.put(ParamsKey.PARAM_ORDER_MONEY, cpOrderInfo.mProductInfo.mOriginalPrice);
            params.put(ParamsKey.PARAM_BANK_MONEY, cpOrderInfo.mProductInfo.mPayPrice);
            params.put(ParamsKey.PARAM_MERCHANDISE_NAME, cpOrderInfo.mProductInfo.mProductName);
            // exinfo is sent as its JSON text inside a string field, not as a nested object; null
            // becomes an empty string. The other methods do the same.
            if (exinfo != null) {
                params.put(ParamsKey.PARAM_EXTRA_INFO, exinfo.toString());
            } else {
                params.put(ParamsKey.PARAM_EXTRA_INFO, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Off the main thread, the request is posted to UiUtil.mUiHandler and runs later, so
        // consumeOrder returns before it is sent. On the main thread, it is sent at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UiUtil.mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    consumeOrderInner(params, callback);
                }
            });
        } else {
            consumeOrderInner(params, callback);
        }
    }

    /**
     * 服务器下单
     * @param channelId 混合渠道id
     * @param cpProduct 商品信息
     * @param exinfo 透传给服务器
     * @param callback 请求下单回调
     */
    public void createPayOrder(String channelId, final CoopProductInfo cpProduct, JSONObject exinfo,
                               final OnRequestCallback<CoopPayOrderInfo> callback) {
        // As in consumeOrder, a null product or callback skips the request without any report.
        if (cpProduct == null || callback == null) {
            return;
        }

        JSONObject params = new JSONObject();
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        String userId = "";
        if (user != null) {
            userId = user.userId;
        }

        try {
            params.put(ParamsKey.PARAM_CHANNEL_USER_ID, userId);
            params.put(ParamsKey.PARAM_CHANNEL, channelId);
            params.put(ParamsKey.PARAM_APPID, BDCoopSdk.getAppId());
            // bankMoney carries the pay price and orderMoney the original price, the same pairing
            // consumeOrder uses.
            params.put(ParamsKey.PARAM_BANK_MONEY, cpProduct.mPayPrice);
            params.put(ParamsKey.PARAM_ORDER_MONEY, cpProduct.mOriginalPrice);
            params.put(ParamsKey.PARAM_CP_PRODUCT_EX_INFO, cpProduct.productExinfo);
            params.put(ParamsKey.PARAM_CP_ORDER_ID, cpProduct.cpOrderId);
            params.put(ParamsKey.PARAM_MERCHANDISE_NAME, cpProduct.mProductName);
            if (exinfo != null) {
                params.put(ParamsKey.PARAM_EXTRA_INFO, exinfo.toString());
            } else {
                params.put(ParamsKey.PARAM_EXTRA_INFO, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestClient requestClient = RequestClient.create();

        Context context = BDCoopSdk.mApplicationContext;

        // The parameters go through the parser's static field, set before the parser is created.
        PayOrderInfoParser.requestParams = params;

        PayOrderInfoParser defaultParser = new PayOrderInfoParser(context, "https://coop-game.example/coop/game/call",
                SdkConfig.Request.defaultParam);
        // 设置默认请求加密方式
        defaultParser.setEncryptType(4);
        defaultParser.act = 402;

        Callback requestCallback = new Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                CoopPayOrderInfo orderInfo = (CoopPayOrderInfo) data;
                if (code == 0) {
                    // The request's own CoopProductInfo is attached to the parsed order, so later
                    // orderCheck and consumeOrder calls can read cpOrderId and prices from
                    // mProductInfo.
                    orderInfo.mProductInfo = cpProduct;
                    callback.onRequestSuccess(orderInfo, msg);
                } else {
                    callback.onRequestFailed(code, msg);
                }
            }
        };
        requestClient.request(context, defaultParser, requestCallback);
    }

    /**
     * 登录校验 <br>
     *
     * @param channelId 混合渠道id
     * @param exinfo 透传信息
     * @param callback 结果回调
     *
     */
    public void loginCheck(final String channelId, JSONObject exinfo, final OnRequestCallback<UserInfo> callback) {
        // Unlike the order calls, no user id is sent, only app id, channel and extra info. The
        // callback may be null here.
        JSONObject params = new JSONObject();
        try {
            params.put(ParamsKey.PARAM_APPID, BDCoopSdk.getAppId());
            params.put(ParamsKey.PARAM_CHANNEL, channelId);
            if (exinfo != null) {
                params.put(ParamsKey.PARAM_EXTRA_INFO, exinfo.toString());
            } else {
                params.put(ParamsKey.PARAM_EXTRA_INFO, "");
            }
        } catch (JSONException e) {
            // This is the only method that stops on a JSON failure. The callback, if any, gets
            // code -8 with an empty message, and no request is sent.
            if (BDCoopSdk.isDebug()) {
                e.printStackTrace();
            }
            if (callback != null) {
                callback.onRequestFailed(-8, "");
            }
            return;
        }

        RequestClient requestClient = RequestClient.create();

        Context context = BDCoopSdk.mApplicationContext;

        UserInfoParser.requestParams = params;

        UserInfoParser defaultParser = new UserInfoParser(context, "https://coop-game.example/coop/game/call", SdkConfig.Request.defaultParam);
        // 设置默认请求加密方式
        defaultParser.setEncryptType(4);
        defaultParser.act = 401;

        // The null checks sit inside the result handler, so a null callback still sends the
        // request and the result is dropped.
        Callback requestCallback = new MainThreadCallback(new Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onRequestSuccess((UserInfo) data, msg);
                    }
                } else {
                    if (callback != null) {
                        callback.onRequestFailed(code, msg);
                    }
                }
            }
        });
        requestClient.request(context, defaultParser, requestCallback);
    }

    /**
     * 循环订单查询 <br>
     *
     * @param count 最多查询次数，失败或订单未结束时按间隔再次查询 <br>
     * @param interval 查询间隔 <br>
     * @param channelId 混合渠道id
     * @param cpOrderInfo {@link #createPayOrder} 返回的订单信息
     * @param exinfo 透传参数
     * @param callback 结果回调 <br>
     *
     */
    public void loopCheckOrder(int count, long interval, final String channelId, final CoopPayOrderInfo cpOrderInfo, final JSONObject exinfo,
                               final OnRequestCallback<OrderStatus> callback) {
        // Without a callback no polling starts, since the result would have nowhere to go.
        if (callback == null) {
            return;
        }
        // Counts below 1 become 1, so at least one query is made. Count 0 gives a single check
        // with no repeat; count 3 gives up to three checks, spaced interval milliseconds apart.
        if (count <= 0) {
            count = 1;
        }

        // The interval feeds postDelayed between queries; clamping to 0 means a negative value
        // posts the next query without delay.
        if (interval < 0) {
            interval = 0;
        }
        // The first query runs now; OrderPollCallback schedules the later ones, each re-entering
        // this method with one fewer attempt. A null cpOrderInfo makes orderCheck return without
        // calling back, so polling then ends silently.
        orderCheck(channelId, cpOrderInfo, exinfo, new OrderPollCallback(this, count, callback, interval, channelId, cpOrderInfo, exinfo));
    }

    /**
     * 查询订单信息 <br>
     *
     * @param channelId 混合渠道id
     * @param cpOrderInfo 订单信息
     * @param exinfo 透传
     * @param callback 结果回调 <br>
     *
     */
    public void orderCheck(String channelId, CoopPayOrderInfo cpOrderInfo, JSONObject exinfo, final OnRequestCallback<OrderStatus> callback) {
        // Besides this check, cpOrderInfo.mProductInfo must be non-null, because cpOrderId is read
        // from it below.
        if (cpOrderInfo == null || callback == null) {
            return;
        }

        JSONObject params = new JSONObject();
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        String userId = "";
        if (user != null) {
            userId = user.userId;
        }

        try {
            params.put(ParamsKey.PARAM_CHANNEL_USER_ID, userId);
            params.put(ParamsKey.PARAM_CHANNEL, channelId);
            params.put(ParamsKey.PARAM_APPID, BDCoopSdk.getAppId());
            params.put(ParamsKey.PARAM_CP_ORDER_ID, cpOrderInfo.mProductInfo.cpOrderId);
            if (exinfo != null) {
                params.put(ParamsKey.PARAM_EXTRA_INFO, exinfo.toString());
            } else {
                params.put(ParamsKey.PARAM_EXTRA_INFO, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestClient requestClient = RequestClient.create();

        Context context = BDCoopSdk.mApplicationContext;

        // Set before the parser is built, like the other requests' static parameter fields.
        OrderStatusParser.requestParams = params;

        OrderStatusParser defaultParser = new OrderStatusParser(context, "https://coop-game.example/coop/game/call",
                SdkConfig.Request.defaultParam);
        // 设置默认请求加密方式
        defaultParser.setEncryptType(4);
        defaultParser.act = 404;

        // Under loopCheckOrder this callback is an OrderPollCallback, which decides from the
        // status or failure whether to query again.
        Callback requestCallback = new Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                OrderStatus status = (OrderStatus) data;
                if (code == 0) {
                    callback.onRequestSuccess(status, msg);
                } else {
                    callback.onRequestFailed(code, msg);
                }
            }
        };
        requestClient.request(context, defaultParser, requestCallback);
    }

    /**
     * 上报订单失败信息
     */
    public void reportOrderFail(String channelId, String cpOrderId, int errorCode, String errorMsg, JSONObject exinfo, final OnRequestCallback<Void> callback) {

        // There are no null checks on entry: the request is sent even without a callback, and the
        // result is then dropped.
        JSONObject params = new JSONObject();
        UserInfo user = AccountHelper.getInstance().getUserInfo();
        String userId = "";
        if (user != null) {
            userId = user.userId;
        }

        try {
            params.put(ParamsKey.PARAM_CHANNEL_USER_ID, userId);
            params.put(ParamsKey.PARAM_CHANNEL, channelId);
            params.put(ParamsKey.PARAM_APPID, BDCoopSdk.getAppId());
            params.put(ParamsKey.PARAM_CP_ORDER_ID, cpOrderId);
            // errorCode and errorMsg use literal key names instead of ParamsKey constants.
            params.put("errorCode", errorCode);
            params.put("errorMsg", errorMsg);
            if (exinfo != null) {
                params.put(ParamsKey.PARAM_EXTRA_INFO, exinfo.toString());
            } else {
                params.put(ParamsKey.PARAM_EXTRA_INFO, "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestClient requestClient = RequestClient.create();

        Context context = BDCoopSdk.mApplicationContext;

        EmptyResultParser.requestParams = params;

        EmptyResultParser defaultParser = new EmptyResultParser(context, "https://coop-game.example/coop/game/call",
                SdkConfig.Request.defaultParam);
        defaultParser.setEncryptType(4);
        // act 405 marks this request on the shared URL; the result is handled like consumeOrder's
        // Void result.
        defaultParser.act = 405;

        Callback requestCallback = new Callback() {
            @Override
            public void onResult(int code, String msg, Object data) {
                Void result = (Void) data;
                if (callback != null) {
                    if (code == 0) {
                        callback.onRequestSuccess(result, msg);
                    } else {
                        callback.onRequestFailed(code, msg);
                    }
                }
            }
        };
        requestClient.request(context, defaultParser, requestCallback);
    }

    /**
     * Failure codes from these requests reach onRequestFailed unchanged, so callers can compare
     * them with this value.
     */
    public static final int SERVER_ERROR_CODE_ORDER_CONSUMED = -4;// sdk server订单已经consume

}
