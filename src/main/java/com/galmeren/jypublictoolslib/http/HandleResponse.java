/*
 * Static helpers that each parse a JSON response string afresh to read one field. The field
 * readers log any failure and return a default. The decrypting reader replaces an encrypted data
 * object and throws on failure.
 */
package com.galmeren.jypublictoolslib.http;

import com.galmeren.jypublictoolslib.utils.AesEncryptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 处理返回的数据
 */
public class HandleResponse {


    /**
     * 返回code参数
     */
    public static int handleCode(String result) {
        // Stays -1 when the key is absent, the string isn't JSON, or code isn't an integer.
        int result_code = -1; //默认返回-1
        try {
            JSONObject json = new JSONObject(result);
            if(json.has("code")){
                result_code = json.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result_code;
    }


    /**
     * 返回data参数
     */
    public static JSONObject handleData(String result) {
        JSONObject data_json = null; //默认返回数据为空
        try {
            JSONObject json = new JSONObject(result);
            // A missing or non-object data field throws, so null is returned.
            data_json = json.getJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data_json;
    }


    /**
     * 返回message参数
     */
    public static String handleMessage(String result) {
        // The empty string covers both a missing message and unparseable input.
        String message = ""; //默认返回数据为空
        try {
            JSONObject json = new JSONObject(result);
            message = json.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * 解析返回来的AES数据
     */
    public static JSONObject jyAEStoJsonResponse(String result) throws JSONException {
        JSONObject result_json = new JSONObject(result);
        JSONObject handback_data = result_json.getJSONObject("data");

        // An empty data object is returned as parsed, with no decryption.
        if (handback_data.length()!=0){ //如果不是空数据
            try {
                //解密返回数据
                String data_aes = AesEncryptionUtil.decrypt(handback_data.getString("handback_data"));
                JSONObject data = new JSONObject(data_aes);
                // For example, data {handback_data: X} becomes data D, the decrypted object, and X
                // is also kept as a top-level handback_data.
                result_json.put("data",data);
                result_json.put("handback_data",handback_data.getString("handback_data"));
            } catch (Exception e) {
                e.printStackTrace();
                // Decryption and parse failures surface as JSONException, the method's only
                // declared exception.
                throw new JSONException("handback_data: " + e);
            }
        }
        return result_json;
    }
}
