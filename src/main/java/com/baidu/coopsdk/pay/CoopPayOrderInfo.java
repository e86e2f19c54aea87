/*
 * Holds one payment order as plain public fields, with -1 for unset numbers, empty strings for
 * text and null for the JSON and product fields. toString prints every field. In this package,
 * PayOrderInfoParser fills only mCoopOrderSerial and mExtraInfo.
 */
package com.baidu.coopsdk.pay;

import org.json.JSONObject;

public class CoopPayOrderInfo {
    /*订单支付成功*/
    public static final int ORDER_STATE_PAY_SUCCESS = 0;
    /*订单支付成功，并且已消耗*/
    public static final int ORDER_STATE_CONSUME_SUCCESS = 1;
    /*订单支付成功，并操作完成*/
    public static final int ORDER_STATE_COMPLETE = 2;

    /**
     * -1 means no state has been set; the ORDER_STATE_ constants above give the set states 0 to 2.
     */
    public int orderState = -1;
    /*CP下单时的订单号*/
    public String mCoopOrderSerial = "";
    public String sign = "";
    /**
     * -1 until a purchase time is assigned.
     */
    public long mPurchaseTime = -1;
    /*支付订单ID号*/
    public String mPayOrderId = "";
    public String mPayOrderType = "";
    public String mCallbackUrl = "";
    /*支付时使用原来使用过的渠道*/
    public boolean mUseCachedChannel = false;
    /*订单信息对应的json*/
    public JSONObject mExtraInfo = null;
    public String mToken = "";
    public String mSignature = "";

    /*购买的商品信息*/
    public CoopProductInfo mProductInfo;

    @Override
    public String toString() {
        return "CoopPayOrderInfo{" +
                "orderState=" + orderState +
                ", mCoopOrderSerial='" + mCoopOrderSerial + '\'' +
                ", mProductInfo=" + mProductInfo +
                ", sign='" + sign + '\'' +
                ", mPurchaseTime=" + mPurchaseTime +
                ", mPayOrderId='" + mPayOrderId + '\'' +
                ", mPayOrderType='" + mPayOrderType + '\'' +
                ", mCallbackUrl='" + mCallbackUrl + '\'' +
                ", mUseCachedChannel=" + mUseCachedChannel +
                ", mExtraInfo=" + mExtraInfo +
                ", mToken='" + mToken + '\'' +
                ", mSignature='" + mSignature + '\'' +
                '}';
    }
}
