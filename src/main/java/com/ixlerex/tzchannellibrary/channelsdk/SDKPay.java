/*
 * Turns a JSON pay request into a single-item coop SDK order and starts payment. It then maps the
 * SDK result to the IPayListener's success, cancel or fail callback.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;
import android.util.Log;

import com.baidu.coopsdk.BDCoopCommonCallback;
import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay {
    /**
     * pramBody must be a JSON object; through the opt getters, absent keys become empty strings or
     * a price of 0.
     */
    public static void pay(Activity act,String pramBody,IPayListener listener){
        CoopProductInfo info =new CoopProductInfo();
        try {
            JSONObject jsonObject =new JSONObject(pramBody);
            String productName =jsonObject.optString("productName");
            String productId =jsonObject.optString("productId");
            long totalPriceCent =jsonObject.optLong("totalPriceCent");
            String cooperatorOrderSerial =jsonObject.optString("cooperatorOrderSerial");

            info.mProductName = productName; // 商品名字
            info.mProductId = productId; // 商品ID
            // The price is in cents and fills both pay and original price, e.g. totalPriceCent 600
            // is 6.00 with no discount.
            info.mPayPrice = totalPriceCent; // 支付金额，单位为分
            info.mOriginalPrice = totalPriceCent; // 原价，单位为分
            // Quantity is fixed at 1, so the price stands for the whole order.
            info.mProductNum = 1; // 购买数量
            info.mProductDesc = productName; // 商品描述
            info.cpOrderId = cooperatorOrderSerial; // 厂商订单号
        } catch (JSONException e) {
            // Bad JSON is a failed payment; no order is made.
            e.printStackTrace();
            listener.PayFail(e.getMessage());
            return;
        }

        // Only reached when parsing succeeded, so info is fully filled.
        BDCoopSdk.doPay(act, info, new BDCoopCommonCallback<CoopPayOrderInfo>() {
            @Override
            public void onSuccess(CoopPayOrderInfo data) {
                Log.i("TAG","支付成功 "+data.mPayOrderId );
                // The id passed on is the SDK's pay order id, not cooperatorOrderSerial.
                listener.PaySuccess(data.mPayOrderId);
            }

            @Override
            public void onFailed(int i, String s) {
                Log.i("TAG","支付失败 "+i+" "+s );
                // -13 is the coop SDK's pay cancel.
                if (i == -13) {
                    listener.PayCancel(s);
                } else {
                    listener.PayFail(s);
                }
            }
        });

    }

}
