/*
 * Parses a config response body and copies the keys under its "data" object into the static
 * settings of JYSDKConfig and LoadConfig. Each key is applied only when it is present, so keys
 * that a response omits keep their earlier values. A JSONException is caught and printed. Fields
 * assigned before the failing key stay updated, and the keys after it are skipped.
 */
package com.galmeren.jygeneralimp.http;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.LoadConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleConfig {
    public static void handle(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                JSONObject data = (JSONObject) jsonObject.get("data");
                if (data.has("h5_url")) {
                    // getString and getInt here throw JSONException on a value of the wrong type,
                    // which ends the whole handle call at that key.
                    JYSDKConfig.h5_url = data.getString("h5_url");
                }
                if (data.has("iOS_return_url")) {
                    JYSDKConfig.iOS_return_url = data.getString("iOS_return_url");
                }
                if (data.has("bind_phone")) {
                    JYSDKConfig.IS_BIND_PHONE = data.getInt("bind_phone");
                }

                if (data.has("real_name_auth")) {
                    JYSDKConfig.REAL_NAME_AUTH = data.getInt("real_name_auth");
                }
                if (data.has("anti_indulge")) {
                    JYSDKConfig.ANTI_INDULGENCE = data.getInt("anti_indulge");
                }

                if (data.has("direction")) {
                    JYSDKConfig.DIRECTION = data.getInt("direction");
                }
                if (data.has("quick_login")) {
                    JYSDKConfig.QUICK_LOGIN = data.getInt("quick_login");
                }
                if (data.has("customer_service")) {
                    JYSDKConfig.CUSTOMER_SERVICE = data.getString("customer_service");
                }
                if(data.has("user_moniter_show")){
                    // The menu array is stored as JSON text and then parsed back from that text to
                    // search its entries.
                    JYSDKConfig.FLOAT_MENUITEM_LIST=data.getJSONArray("user_moniter_show").toString();
                    JSONArray jsonArray=new JSONArray(JYSDKConfig.FLOAT_MENUITEM_LIST);
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject_url=jsonArray.getJSONObject(i);
                        // An entry without "type" or "url" throws and stops the rest of handle. If
                        // several entries have type customer_service, the last one's url wins.
                        if(jsonObject_url.getString("type").equals("customer_service")){
                            JYSDKConfig.CUSTOMER_SERVICE_URL=jsonObject_url.getString("url");
                        }
                    }
                }
                // login_switch replaces the channel only while the channel is still "0". For
                // example, login_switch 2 sets it to "2", and later responses then leave it alone.
                if (LoadConfig.JY_CHANNEL.equals("0")) {
                    if (data.has("login_switch"))
                        LoadConfig.JY_CHANNEL = data.getInt("login_switch") + "";
                }
                if (data.has("update_url"))
                    LoadConfig.JY_UPDATE_URL = data.getString("update_url");
                // Both keys write the same field. When a response has update_url and h5up_url,
                // h5up_url wins because it is written second.
                if (data.has("h5up_url"))
                    LoadConfig.JY_UPDATE_URL = data.getString("h5up_url");
                if (data.has("update_version")) {
                    // An empty update_version is ignored, so a blank value never replaces a
                    // version that is already known.
                    if (!data.getString("update_version").equals("")) {
                        LoadConfig.JY_UPDATE_VERSION = data.getString("update_version");
                    }
                }

                if (data.has("update_content")) {
                    LoadConfig.JY_UPDATE_CONTENT = data.getString("update_content");
                }

                // A response without media_report_config leaves the GDT value as it is.
                JSONObject media_report_config = data.optJSONObject("media_report_config");
                if (media_report_config != null && media_report_config.has("GDT")) {
                    JSONObject gdt = media_report_config.getJSONObject("GDT");
                    // When GDT is present but has no media_active, the value is cleared to an
                    // empty string rather than kept.
                    if (gdt.has("media_active"))
                        LoadConfig.JY_GDT_ACTIVE = gdt.getString("media_active");
                    else
                        LoadConfig.JY_GDT_ACTIVE = "";
                }

                if (data.has("work_order_url"))
                    LoadConfig.JY_WORK_ORDER_URL = data.getString("work_order_url");

                if (data.has("is_open_update"))
                    LoadConfig.JY_IS_OPEN_UPDATE = data.getInt("is_open_update");
                if (data.has("is_sms_media"))
                    JYSDKConfig.JY_IS_SMS_MEDIA = data.getInt("is_sms_media");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
