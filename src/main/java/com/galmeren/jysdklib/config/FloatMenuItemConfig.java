/*
 * Turns the JSON array string in JYSDKConfig.FLOAT_MENUITEM_LIST into FloatMenuItem objects, each
 * carrying the entry's url and a resource name picked from its type.
 */
package com.galmeren.jysdklib.config;

import android.text.TextUtils;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.model.FloatMenuItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatMenuItemConfig {

    /**
     * Builds a new list on every call; a null or empty config string skips parsing and returns the
     * empty list.
     */
    public static List<FloatMenuItem> getMenuItemList(){
        List<FloatMenuItem> menuItemList=new ArrayList<>();
        if(!TextUtils.isEmpty(JYSDKConfig.FLOAT_MENUITEM_LIST)){
            try {
                JSONArray jsonArray = new JSONArray(JYSDKConfig.FLOAT_MENUITEM_LIST);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException when type or url is missing, which ends the
                    // whole loop rather than skipping that entry.
                    String type = jsonObject.getString("type");
                    String url = jsonObject.getString("url");
                    FloatMenuItem menuItem=new FloatMenuItem();
                    menuItem.setUrl(url);
                    // A type that matches none of the four cases still produces an item, with only
                    // its url set.
                    switch (type) {
                        case "user_center": //用户中心
                            menuItem.setMenuItemRes("hy_float_item_user_center");
                            break;
                        case "customer_service": //客服
                            menuItem.setMenuItemRes("hy_float_item_cs");
                            break;
                        case "official_accounts": //福利
                            menuItem.setMenuItemRes("hy_float_item_gift");
                            break;
                        case "red_envelope": //红包
                            menuItem.setMenuItemRes("hy_float_item_reddev");
                            break;
                    }
                    menuItemList.add(menuItem);
                }
            } catch (JSONException e) {
                // Items parsed before the failing entry stay in the list, so a bad entry at index
                // 2 returns the first two items.
                e.printStackTrace();
            }
        }
        return menuItemList;
    }
}
