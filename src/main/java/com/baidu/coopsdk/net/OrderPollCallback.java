/*
 * Drives repeated order-status queries. Each orderCheck answer decides whether to stop or to
 * schedule another loopCheckOrder on the UI handler after delayMillis. It holds the remaining
 * attempt count and every argument needed to repeat the query, which RetryRunnable and
 * PollAgainRunnable read to call loopCheckOrder with one fewer attempt. The outer callback
 * receives a result once attempts run out or the order reaches a final status.
 */
package com.baidu.coopsdk.net;

import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.OrderStatus;
import com.baidu.coopsdk.utils.UiUtil;

import org.json.JSONObject;

final class OrderPollCallback implements OnRequestCallback {
    final UnionHttpManager manager;
    final int remainingAttempts;
    final OnRequestCallback callback;
    final long delayMillis;
    final String channel;
    final CoopPayOrderInfo info;
    final JSONObject extraInfo;

    OrderPollCallback(UnionHttpManager unionHttpManager, int attempts, OnRequestCallback resultCallback, long interval, String channelId, CoopPayOrderInfo orderInfo, JSONObject exinfo) {
        manager = unionHttpManager;
        remainingAttempts = attempts;
        callback = resultCallback;
        delayMillis = interval;
        channel = channelId;
        info = orderInfo;
        extraInfo = exinfo;
    }

    @Override
    public void onRequestFailed(int code, String message) {
        // With count 3, a failure schedules a retry with 2, and then one with 1. At 1, the failure
        // is passed out with its code.
        if (remainingAttempts > 1) {
            UiUtil.mUiHandler.postDelayed(new RetryRunnable(this), delayMillis);
        } else {
            callback.onRequestFailed(code, message);
        }
    }

    @Override
    public void onRequestSuccess(Object data, String message) {
        OrderStatus orderStatus = (OrderStatus) data;
        // Polling continues while attempts remain and the status is neither
        // ORDER_NOTIFIED_DELIVERY nor ORDER_FAILED. The last answer is delivered whatever its
        // status.
        if (remainingAttempts > 1 && orderStatus.status != OrderStatus.ORDER_NOTIFIED_DELIVERY && orderStatus.status != OrderStatus.ORDER_FAILED) {
            UiUtil.mUiHandler.postDelayed(new PollAgainRunnable(this), delayMillis);
        } else {
            callback.onRequestSuccess(orderStatus, message);
        }
    }
}
