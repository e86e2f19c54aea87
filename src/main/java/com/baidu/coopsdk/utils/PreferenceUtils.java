/*
 * Stores SDK flags and the player's role in one private SharedPreferences file. It holds two
 * booleans for first open and privacy agreement, a long role level, and the role serialized as a
 * JSON string. Each getter reopens the file and each saver writes with a synchronous commit, so a
 * read after a save sees the new value. saveRole and getRole must agree on the JSON key names,
 * because getRole rebuilds the RoleInfo from exactly those seven keys.
 */
package com.baidu.coopsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.coopsdk.UnionLogger;
import com.baidu.coopsdk.account.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceUtils {
    private static final String PREFERENCE = "bdp_pref";
    private static final String PRIVACY_AGREEMENT = "privacy_agreement";
    private static final String FIRST_OPEN = "first_open";
    private static final String ROLE_INFO = "role_info";
    /**
     * The role level is kept under its own key, separate from the roleLevel inside the stored role
     * JSON; saveRoleLevel and saveRole do not update each other.
     */
    private static final String ROLE_LEVEL = "role_level";

    /**
     * false until saveFirstOpen has run once; no method in this class sets it back.
     */
    public static boolean getFirstOpen(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return p.getBoolean(FIRST_OPEN, false);
    }

    public static boolean getPrivacyAgreementStatus(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return p.getBoolean(PRIVACY_AGREEMENT, false);
    }

    /**
     * Returns null when no role was saved, or when any of the seven keys is missing or cannot be
     * read as the requested type. In that case getString or getLong throws JSONException, which is
     * only logged.
     */
    public static RoleInfo getRole(Context context) {
        RoleInfo roleInfo = null;
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        String role = p.getString(ROLE_INFO, null);
        if (role != null) {
            try {
                JSONObject roleJo = new JSONObject(role);
                RoleInfo.Builder roleInfoBuilder = new RoleInfo.Builder()
                        .roleId(roleJo.getString("roleId"))
                        .roleName(roleJo.getString("roleName"))
                        .roleLevel(roleJo.getLong("roleLevel"))
                        .zoneId(roleJo.getString("zoneId"))
                        .zoneName(roleJo.getString("zoneName"))
                        .chapter(roleJo.getString("chapter"))
                        .roleCreateTime(roleJo.getLong("roleCreateTime"));
                roleInfo = roleInfoBuilder.build();
            } catch (JSONException e) {
                UnionLogger.e("get role error:" + e.getMessage());
            }
        }

        return roleInfo;
    }

    /**
     * Returns 0 when no level has been saved.
     */
    public static long getRoleLevel(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return p.getLong(ROLE_LEVEL, 0L);
    }

    public static void saveFirstOpen(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(FIRST_OPEN, true);
        editor.commit();
    }

    public static void savePrivacyAgreement(Context context, boolean status) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putBoolean(PRIVACY_AGREEMENT, status);
        editor.commit();
    }

    /**
     * A null roleInfo writes nothing and keeps any earlier role. Putting a null field value leaves
     * that key out of the JSON, so a later getRole returns null for that saved role.
     */
    public static void saveRole(Context context, RoleInfo roleInfo) {
        if (roleInfo != null) {
            SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = p.edit();
            JSONObject roleInfoJo = new JSONObject();
            try {
                roleInfoJo.put("roleId", roleInfo.getRoleId());
                roleInfoJo.put("roleName", roleInfo.getRoleName());
                roleInfoJo.put("roleLevel", roleInfo.getRoleLevel());
                roleInfoJo.put("zoneId", roleInfo.getZoneId());
                roleInfoJo.put("zoneName", roleInfo.getZoneName());
                roleInfoJo.put("chapter", roleInfo.getChapter());
                roleInfoJo.put("roleCreateTime", roleInfo.getRoleCreateTime());
            } catch (JSONException e) {
                UnionLogger.e("save role error:" + e.getMessage());
            }
            editor.putString(ROLE_INFO, roleInfoJo.toString());
            editor.commit();
        }
    }

    public static void saveRoleLevel(Context context, long roleLevel) {
        SharedPreferences p = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = p.edit();
        editor.putLong(ROLE_LEVEL, roleLevel);
        editor.commit();
    }

}
