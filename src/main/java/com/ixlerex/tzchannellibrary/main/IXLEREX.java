/*
 * Singleton facade the game calls for the coop SDK: login, logout, pay, role reports, exit and
 * item delivery. Each method parses any JSON argument and calls a channelsdk helper or BDCoopSdk
 * directly. Results come back through the one ISDKListener set by setListener. Re-login after
 * logout happens only once Login has registered its account notifier. The lifecycle hooks are
 * empty.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.baidu.coopsdk.BDCoopCommonCallback;
import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.account.RoleInfo;
import com.ixlerex.tzchannellibrary.channelsdk.SDKExit;
import com.ixlerex.tzchannellibrary.channelsdk.SDKInit;
import com.ixlerex.tzchannellibrary.channelsdk.SDKLogin;
import com.ixlerex.tzchannellibrary.channelsdk.SDKPay;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IXLEREX{
    private String APP_ID;
    private String APP_KEY;
    private String CP_ID;
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static IXLEREX instance;

    /**
     * Login's callbacks check this for null, but pay, goodsLssue and onBackPressed call it
     * directly, so setListener must run before them.
     */
    private ISDKListener listener;

    public static IXLEREX getInstance() {
        return instance==null?(instance=new IXLEREX()):instance;
    }
    /**
     * Replaces any earlier listener; only one receives callbacks.
     */
    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    /**
     * SDKInit.sdkInit has an empty body; the coop SDK is initialized inside Login.
     */
    public void sdkInit(Activity act) {
        SDKInit.sdkInit(act);
    }
    /**
     * This hook and the lifecycle hooks below have empty bodies; SDKBaseActivity calls those from
     * onCreate through onDestroy.
     */
    public void onCreate(Activity act) {

    }
    public void onStart(Activity act) {
    }
    public void onResume(Activity act) {
    }

    public void onPause(Activity act){}

    public void onStop(Activity act){}

    public void onRestart(Activity act){}

    public void onDestroy(Activity act){}

    public void onNewIntent(Intent intent){}

    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    public String getAPP_ID() {
        return APP_ID;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public String getCP_ID() {
        return CP_ID;
    }

    /**
     * Also initializes the coop SDK, since ucSdkLogin runs init before login; arguments arrive as
     * userId, token and an empty string.
     */
    public void Login(Activity act) {
        SDKLogin.ucSdkLogin(act, new ILoginListener() {
            @Override
            public void LoginSuccess(String userName, String user_id, String session_time) {
                if (listener!=null){
                    listener.LoginSuccess(userName,user_id,session_time);
                }
            }

            @Override
            public void LoginFail(String msg, int code) {
                if (listener!=null){
                    listener.LoginFail(msg,code);
                }
            }
        });
    }

    /**
     * If Login's notifier is registered, a successful logout starts login again.
     */
    public void LogOut(Activity act) {
        BDCoopSdk.logout(act);
    }

    /**
     * payInfo uses the JSON keys read by SDKPay.pay.
     */
    public void pay(Activity act, String payInfo) {
        SDKPay.pay(act, payInfo, new IPayListener() {
            @Override
            public void PaySuccess(String orderId) {
                listener.PaySuccess(orderId);

            }

            @Override
            public void PayFail(String msg) {
                // The SDK message is dropped; the game always sees an empty message with code
                // 1005.
                listener.PayFail("",1005);
            }

            @Override
            public void PayCancel(String msg) {
                listener.PayCancel();
            }

            @Override
            public void CallCarrierPay(String extendsInfo) {
                // SDKPay as shown never calls this callback.
                listener.CallCarrierPay();
            }

        });
    }

    /**
     * Parses role_nick, role_id, server_name, server_id, level and vip_level and reports them with
     * the final flag false; bad JSON is printed and nothing is sent.
     */
    public void roleUpgrade(Activity act, String roleInfo) {//上传角色信息

        try {
            JSONObject jsonObject =new JSONObject(roleInfo);
            String role_nick =jsonObject.optString("role_nick");
            String role_id =jsonObject.optString("role_id");
            String server_name =jsonObject.optString("server_name");
            String server_id =jsonObject.optString("server_id");
            // level defaults to 1 when absent or not a number.
            int  level =jsonObject.optInt("level",1);
            String vip_level =jsonObject.optString("vip_level");
            // vip_level goes into the chapter field, and the creation time is always the moment of
            // this call.
            RoleInfo roleInfo1 =new RoleInfo.Builder() .roleId(role_id)                                // 角色 Id
                    .roleName(role_nick)                          // 角色名
                    .roleLevel(level)                                       // 角色等级
                    .zoneId(server_id)                                    // 区服 Id
                    .zoneName(server_name)                                // 区服名称
                    .chapter(vip_level)                                     // vip级别
                    .roleCreateTime(System.currentTimeMillis())         // 角色创建时间
                    .build();
            BDCoopSdk.reportRoleInfo(act, roleInfo1, new BDCoopCommonCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i("TAG","reportRoleInfo success" );
                }

                @Override
                public void onFailed(int i, String s) {
                    Log.i("TAG","reportRoleInfo onFailed " +s+" "+i);

                }
            }, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same fields as roleUpgrade plus is_reg, which picks the final reportRoleInfo flag:
     * 1 sends true, and 0 or a missing key sends false. Any other value, e.g. is_reg 2, sends
     * nothing.
     */
    public void reportUserData(Activity act, String reportInfo) {

        try {
            JSONObject jsonObject =new JSONObject(reportInfo);
            int is_reg =jsonObject.optInt("is_reg");
            String role_nick =jsonObject.optString("role_nick");
            String role_id =jsonObject.optString("role_id");
            String server_name =jsonObject.optString("server_name");
            String server_id =jsonObject.optString("server_id");
            int  level =jsonObject.optInt("level",1);
            String vip_level =jsonObject.optString("vip_level");
            RoleInfo roleInfo1 =new RoleInfo.Builder() .roleId(role_id)                                // 角色 Id
                    .roleName(role_nick)                          // 角色名
                    .roleLevel(level)                                       // 角色等级
                    .zoneId(server_id)                                    // 区服 Id
                    .zoneName(server_name)                                // 区服名称
                    .chapter(vip_level)                                     // vip级别
                    .roleCreateTime(System.currentTimeMillis())  // 角色创建时间
                    .build();
            switch (is_reg){
                case 1:
                    BDCoopSdk.reportRoleInfo(act, roleInfo1, new BDCoopCommonCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("TAG","reportRoleInfo success" );
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            Log.i("TAG","reportRoleInfo onFailed " +s+" "+i);

                        }
                    }, true);
                    break;
                case 0:
                    BDCoopSdk.reportRoleInfo(act, roleInfo1, new BDCoopCommonCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Log.i("TAG","reportRoleInfo success" );
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            Log.i("TAG","reportRoleInfo onFailed " +s+" "+i);

                        }
                    }, false);
                    break;

                default:break;

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * goodsInfo goes into the listener's second argument, with empty strings in the first and
     * third; the result is always true.
     */
    public boolean goodsLssue(String goodsInfo) {

        listener.goodsLssue("",goodsInfo,"");
        return true;
    }

    /**
     * Formats a millisecond epoch string in the device's default time zone, e.g. "0" becomes
     * 1970-01-01 00:00:00 in UTC; a non-numeric string throws NumberFormatException.
     */
    public static String stampToDate(String s) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = Long.parseLong(s);
        Date date = new Date(lt);

        return simpleDateFormat.format(date);
    }

    /**
     * listener.exit runs only when the coop SDK reports a successful exit; a failed exit calls
     * nothing.
     */
    public void onBackPressed(Activity act) {

        SDKExit.sdkExit(act,new IExitListener() {
            @Override
            public void exitListener() {
                listener.exit();
            }
        });
    }
    /**
     * Empty body; logout goes through LogOut instead.
     */
    public void exitLogin(Activity act) {

    }

    /**
     * Always returns an empty string.
     */
    public String getOaId() {
        return "";
    }

    public void goodMiss(String msg) {
    }
}
