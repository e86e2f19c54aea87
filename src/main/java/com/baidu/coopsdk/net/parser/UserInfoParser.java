/*
 * Parses the user info reply. On a zero response code with data, it builds a UserInfo whose
 * extInfo is parsed from the "exinfo" string and stores it in resultObject.second. Null data
 * stores absentError's message in resultObject.first and returns false.
 */
package com.baidu.coopsdk.net.parser;

import android.content.Context;

import com.baidu.coopsdk.account.UserInfo;
import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息请求返回的结果数据解析器
 */
public final class UserInfoParser extends RequestTask {
	public static JSONObject requestParams = null;

	public UserInfoParser(Context context, String url, SdkConfig config) {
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
        // A non-zero response code fails; the caller gets the server's code and message.
        if (responseCode == 0) {
            if (data != null) {
                UserInfo userInfo = new UserInfo();
                // getString throws when "exinfo" is absent, and the JSONObject constructor throws
                // when the text is not valid JSON. Both are caught and only printed, so the parse
                // still returns true with extInfo left unset.
                try {
                    // 取本opensdk内容
                    userInfo.extInfo = new JSONObject(data.getString("exinfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                resultObject.second = userInfo;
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
