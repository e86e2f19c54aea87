/*
 * Parses the reply to a payment order request. A zero response code with data yields a
 * CoopPayOrderInfo, which is placed in resultObject.second. It holds "orderId" as mCoopOrderSerial
 * and the parsed "exinfo" JSON as mExtraInfo.
 */
package com.baidu.coopsdk.pay;

import android.content.Context;

import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Pair;
import com.baidu.coopsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求返回的结果数据解析器
 */
public final class PayOrderInfoParser extends RequestTask {
	public static JSONObject requestParams = null;
	
	public PayOrderInfoParser(Context context, String url, SdkConfig config) {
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
	public final boolean parseResult(SdkConfig config, int responseCode, 
			Pair<String, Object> resultObject, JSONObject data) {
		if (responseCode == 0) {
			if (data != null) {
				CoopPayOrderInfo payOrderInfoResult = new CoopPayOrderInfo();

				// optString yields an empty string when "orderId" is absent, so the serial may be
				// empty while the parse still returns true.
				payOrderInfoResult.mCoopOrderSerial = data.optString("orderId");
				String extra = data.optString("exinfo");
				// An empty or absent "exinfo" skips parsing and leaves mExtraInfo null. Invalid
				// JSON is caught, printed and also leaves it null.
				if (!StringUtils.isEmpty(extra)) {
					try {
						payOrderInfoResult.mExtraInfo  = new JSONObject(extra);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				resultObject.second = payOrderInfoResult;
				return true;

			} else {
				resultObject.first = absentError("data jsonObject");
			}
			return false;
		} else {
			return false;
		}
	}
}
