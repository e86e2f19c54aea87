/*
 * A request task whose buildBody returns one lazily created static JSONObject and whose
 * parseResult accepts every response. It returns true for any response code or data and never
 * writes into the result pair.
 */
package com.baidu.coopsdk.net.parser;

import android.content.Context;

import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Pair;

import org.json.JSONObject;

/**
 * 空操作数据解析器
 */
public final class EmptyResultParser extends RequestTask {
	/**
	 * Static, so every instance of this class gets the same body object from buildBody, including
	 * anything earlier callers put into it.
	 */
	public static JSONObject requestParams = null;
	
	public EmptyResultParser(Context context, String url, SdkConfig config) {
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
		return true;
	}
}
