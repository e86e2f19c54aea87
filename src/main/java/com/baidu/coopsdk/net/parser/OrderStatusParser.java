/*
 * Parses the reply to an order status query. buildBody supplies a lazily created static
 * JSONObject. parseResult turns a zero response code plus data into an OrderStatus in
 * resultObject.second, but only when the status equals ORDER_NOTIFIED_DELIVERY.
 */
package com.baidu.coopsdk.net.parser;

import android.content.Context;

import com.baidu.coopsdk.pay.OrderStatus;
import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Pair;

import org.json.JSONObject;

/**
 * 查询订单状态请求返回的结果数据解析器
 */
public final class OrderStatusParser extends RequestTask {
    public static JSONObject requestParams = null;

    public OrderStatusParser(Context context, String url, SdkConfig config) {
        super(context, url, config);
    }

    @Override
    public final JSONObject buildBody(SdkConfig config) {
        if (null == requestParams) {
            requestParams = new JSONObject();
        }
        return requestParams;
    }

    @Override
    public final boolean parseResult(SdkConfig config, int responseCode, Pair<String, Object> resultObject, JSONObject data) {
        // A non-zero response code returns false without touching resultObject.
        if (responseCode == 0) {
            if (data != null) {
                OrderStatus orderStatus = new OrderStatus();

                // 订单状态（1：订单已创建；2：订单已收款；3：订单已通知CP发货；4：订单失败）
                int statusCode = data.optInt("status", 0);

                // Every other status counts as failure, including 1, 2, 4 and the default 0 used
                // when "status" is absent, and statusDesc becomes the error text in
                // resultObject.first. For example, status 2 returns false with its description,
                // while status 3 fills an OrderStatus and returns true.
                if (statusCode != OrderStatus.ORDER_NOTIFIED_DELIVERY) {
                    resultObject.first = data.optString("statusDesc");
                    return false;
                } else {
                    orderStatus.status = statusCode;
                    orderStatus.statusDesc = data.optString("statusDesc");
                    resultObject.second = orderStatus;
                    return true;
                }
            } else {
                resultObject.first = absentError("data jsonObject");
                return false;
            }
        } else {
            return false;
        }
    }
}
