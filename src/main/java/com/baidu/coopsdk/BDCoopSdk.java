/*
 * Static entry point that stores the app's id, key, channel id and debug flag and fills the shared
 * SdkConfig singleton. Nearly every call is forwarded to a channel implementation loaded by
 * reflection, with DefaultChannelFunc as the fallback. onApplicationCreate must run first: it sets
 * the context, validates id and key, and reads meta-data before the channel sees the application.
 * init then starts the device handshake and uploads start-up tags once the channel reports
 * success. Some calls add work around the channel: login and logout check account state,
 * reportRoleInfo uploads a role tag, onGameExit releases shared resources, and showAgreement waits
 * for privacy consent.
 */
package com.baidu.coopsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.AccountMarker;
import com.baidu.coopsdk.account.AccountNotifier;
import com.baidu.coopsdk.account.RoleInfo;
import com.baidu.coopsdk.resource.ResourceUtils;
import com.baidu.coopsdk.device.DeviceInfoRequest;
import com.baidu.coopsdk.device.DeviceInfo;
import com.baidu.coopsdk.net.ThreadPoolHolder;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.privacy.PrivacyDialogManager;
import com.baidu.coopsdk.request.RequestClient;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.tag.TagRecord;
import com.baidu.coopsdk.tag.TagUploader;
import com.baidu.coopsdk.util.StringUtils;
import com.baidu.coopsdk.utils.MetaDataReader;
import com.baidu.coopsdk.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class BDCoopSdk {

    /**
     * Set by onApplicationCreate; it stays null until then.
     */
    public static Context mApplicationContext;
    /**
     * Taken from the UNION_DEBUG meta-data and false by default. When true, an invalid id or key
     * throws instead of only being logged.
     */
    private static Boolean mIsDebug = false;

    // 百度分发后台配置的appId
    private static long mAppID = -1;
    /**
     * App key passed to onApplicationCreate and copied into SdkConfig.
     */
    private static String mAppKey = "";

    /**
     * Stays empty unless the COOP_CHANNEL_ID meta-data holds an Integer.
     */
    private static String mChannelId = "";

    private static final String CHANNEL_ID = "COOP_CHANNEL_ID";
    /**
     * Fully qualified name loaded by reflection in getChannelFunc.
     */
    private static final String CHANNEL_FUNC_CLASS_NAME = "com.baidu.coopsdk.ChannelFuncImpl";

    private static final String DEBUG_KEY = "UNION_DEBUG";

    private static final String CHANNEL_SDK_VERSION = "CHANNEL_SDK_VERSION";

    /**
     * Cached channel implementation; once set, it is never replaced.
     */
    private static IChannelFunc channelFunc;

    public static String getChannelSdkVersion() {
        return mChannelSdkVersion;
    }

    /**
     * Filled from the CHANNEL_SDK_VERSION meta-data; it stays empty if that entry is missing.
     */
    private static String mChannelSdkVersion = "";

    private BDCoopSdk() {

    }

    /**
     * Builds the implementation on first use. Any failure (class absent, wrong type, constructor
     * error) is logged and replaced by DefaultChannelFunc, so the method never returns null.
     */
    private static IChannelFunc getChannelFunc() {
        if (channelFunc != null) {
            return channelFunc;
        }
        try {
            channelFunc = (IChannelFunc) Class.forName(CHANNEL_FUNC_CLASS_NAME).newInstance();
        } catch (Exception e) {
            UnionLogger.e("initChannelFunc failed" + e.toString());
            e.printStackTrace();
        }
        if (channelFunc == null) {
            channelFunc = new DefaultChannelFunc();
        }
        return channelFunc;
    }

    /**
     * app初始化时候调用
     *
     * @param application {@link android.app.Application}
     * @param appID       百度分发后台配置的appID
     */
    public static void onApplicationCreate(Application application, long appID, String appKey) {
        mApplicationContext = application.getApplicationContext();
        mAppID = appID;
        mAppKey = appKey;
        // The debug flag is read before validation because it decides whether invalid values
        // throw.
        initDebug(application);
        // In release mode the error is only logged, and setup continues with the invalid id or
        // key.
        if (mAppID <= 0 || StringUtils.isEmpty(appKey)) {
            UnionLogger.e("[BDCoopSdk] [onApplicationCreate] appId或者appKey非法");
            if (mIsDebug) {
                throw new RuntimeException("appId或者appKey非法");
            }
        }
        // Fills SdkConfig before the channel implementation receives the application.
        initProtocolContext(application);
        getChannelFunc().onApplicationCreate(application, mAppID, mAppKey);
        getChannelFunc().onOaid(application);
    }

    public static void onApplicationTerminate(Application application) {
        getChannelFunc().onApplicationTerminate(application);
    }

    public static void init(Activity activity, BDCoopCommonCallback<Void> callback) {
        // The device handshake sets the session that the tag uploads wait for; its URL is fixed.
        RequestClient.create().request(activity, new DeviceInfoRequest(activity.getApplicationContext(), "", SdkConfig.Holder.INSTANCE), null);
        // Start-up tags are uploaded only when the channel reports success; a failure just
        // forwards its code. The caller's callback may be null.
        getChannelFunc().init(activity, new BDCoopCommonCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                initTag(activity);
                firstTag(activity);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String desc) {
                if (callback != null) {
                    callback.onFailed(code, desc);
                }
            }
        });
    }

    /**
     * 读取渠道配置，设置接入sdk的上下文
     */
    private static void initProtocolContext(Application application) {
        HashMap<String, Object> items = MetaDataReader.readMetaData(application, CHANNEL_ID, CHANNEL_SDK_VERSION);
        // Only an Integer value is accepted; otherwise mChannelId keeps its previous value.
        if (items.get(CHANNEL_ID) instanceof Integer) {
            mChannelId = String.valueOf(items.get(CHANNEL_ID));
        }
        Log.i("initProtocolContext", "initProtocolContext: " + mChannelId);

        SdkConfig sdkConfig = SdkConfig.Holder.INSTANCE;
        sdkConfig.appId = mAppID;
        sdkConfig.appKey = mAppKey;
        sdkConfig.channelId = mChannelId;
        // Clears any earlier session so that a new one comes from the handshake in init.
        sdkConfig.setSession(null);
        // Any non-null value is stringified, so numeric versions are accepted too.
        if (items.get(CHANNEL_SDK_VERSION) != null) {
            mChannelSdkVersion = String.valueOf(items.get(CHANNEL_SDK_VERSION));
            UnionLogger.d("[BDCoopSdk] [initProtocolContext] channelSdkVersion = " + mChannelSdkVersion);
            sdkConfig.channelSdkVersion = mChannelSdkVersion;
        } else {
            UnionLogger.e("[BDCoopSdk] [initProtocolContext] 未配置channelSdkVersion");
        }
    }

    /**
     * 读取Debug配置属性
     */
    private static void initDebug(Application application) {
        HashMap<String, Object> items = MetaDataReader.readMetaData(application, DEBUG_KEY);
        // A missing or non-Boolean value leaves the flag unchanged.
        if (items.get(DEBUG_KEY) instanceof Boolean) {
            mIsDebug = (Boolean) items.get(DEBUG_KEY);
        }
    }

    /**
     * 上传初始化标签
     *
     * @param context {@link Context}
     */
    private static void initTag(Context context) {
        // Repeats the id/key check because this runs from init, possibly without a valid
        // onApplicationCreate.
        if (mAppID <= 0 || StringUtils.isEmpty(mAppKey)) {
            UnionLogger.e("[BDCoopSdk] [initTag] appId或者appKey非法");
            if (mIsDebug) {
                throw new RuntimeException("appId或者appKey非法");
            }
        }

        // A JSON error is only printed; the record is still uploaded with whatever fields were
        // added.
        JSONObject json = new JSONObject();
        try {
            json.put("CUID", DeviceInfo.getDeviceCid(context));
            json.put("AppId", mAppID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TagRecord record = TagRecord.create(1);
        record.extJson = json;
        TagUploader.uploadDelayed(context, record);
    }

    private static void firstTag(Activity activity) {
        // Queues tag 73 only while the first-open flag is unset, then saves the flag right away
        // without waiting for the upload, so later inits skip it.
        if (!PreferenceUtils.getFirstOpen(activity)) {
            TagUploader.uploadDelayed(activity, TagRecord.create(73));
            PreferenceUtils.saveFirstOpen(activity);
        }
    }

    public static void login(Activity activity) {
        // When a user is already logged in, the notifier receives code -10 and the channel is not
        // called.
        if (AccountHelper.getInstance().isOnLogin()) {
            AccountHelper.getInstance().getAccountNotifier().onLoginFailed(-10, "已登录，无需再登录");
            return;
        }
        getChannelFunc().login(activity);
    }

    public static void logout(Activity activity) {
        // When no user is logged in, the notifier receives code -11 and the channel is not called.
        if (!AccountHelper.getInstance().isOnLogin()) {
            AccountHelper.getInstance().getAccountNotifier().onLogoutFailed(-11, "未登录");
            return;
        }
        getChannelFunc().logout(activity);
    }

    /**
     * Forwards unchanged; the payment result and errors come from the channel through the
     * callback.
     */
    public static void doPay(Activity activity, CoopProductInfo payOrderInfo, final BDCoopCommonCallback<CoopPayOrderInfo> callback) {
        getChannelFunc().doPay(activity, payOrderInfo, callback);
    }

    public static void submitEvent(Activity activity, String eventType, int eventLevel) {
        getChannelFunc().submitEvent(activity, eventType, eventLevel);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        getChannelFunc().onActivityResult(requestCode, resultCode, data);
    }

    public static boolean isFunctionSupported(String functionName) {
        // A null list from the channel counts as no supported functions.
        ArrayList<String> functionNameList = getChannelFunc().getSupportedFunction();
        if (functionNameList == null) {
            return false;
        } else {
            return functionNameList.contains(functionName);
        }
    }

    public static void checkAppUpdate(Activity activity, boolean isAuto) {
        getChannelFunc().checkAppUpdate(activity, isAuto);
    }

    public static void openGameForum(Activity activity) {
        getChannelFunc().openGameForum(activity);

    }

    /**
     * Uploads a role tag of type 101 right away (not delayed) and then forwards to the channel; a
     * JSON error skips only the tag, never the channel call.
     */
    public static void reportRoleInfo(Activity activity, RoleInfo extendInfo, final BDCoopCommonCallback<Void> callback, boolean sendStatusChange) {
        try {
            JSONObject userAttrJson = new JSONObject();
            userAttrJson.put("app_id", mAppID);
            // 帐号id(账号id)
            userAttrJson.put("account_id", AccountHelper.getInstance().getUserInfo().userId);
            // 游戏大区
            userAttrJson.put("game_region", extendInfo.getZoneName());
            // 游戏大区id
            userAttrJson.put("game_region_id", extendInfo.getZoneId());
            // 游戏角色名
            userAttrJson.put("game_role_name", extendInfo.getRoleName());
            // 游戏角色id
            userAttrJson.put("game_role_id", extendInfo.getRoleId());
            // 游戏角色等级
            userAttrJson.put("game_role_level", extendInfo.getRoleLevel());
            // game_vip
            userAttrJson.put("game_vip", extendInfo.getRoleVip());
            // 类型
            userAttrJson.put("type", sendStatusChange ? "3" : "5");
            // 创建或者修改时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            // Local timestamp in the device's default time zone, formatted as year-month-day
            // hours:minutes:seconds.
            userAttrJson.put("create_time", sdf.format(date));

            userAttrJson.put("cuid", DeviceInfo.getDeviceCid(activity));

            TagRecord record = TagRecord.create(101);
            record.extJson = userAttrJson;
            TagUploader.upload(activity, record);
        } catch (JSONException e) {
            UnionLogger.e("role tag message error!!!");
        }

        getChannelFunc().reportRoleInfo(activity, extendInfo, callback, sendStatusChange);
    }

    public static void onGameExit(Activity activity, BDCoopCommonCallback<Void> callback) {
        // On success the thread pool is shut down and the account helper destroyed before the
        // caller is told; on failure both stay as they are.
        getChannelFunc().onGameExit(activity, new BDCoopCommonCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                ThreadPoolHolder.shutdownExecutor();
                AccountHelper.getInstance().onDestroy();
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(int code, String desc) {
                if (callback != null) {
                    callback.onFailed(code, desc);
                }
            }
        });
    }

    public static String getAppId() {
        // Returns "-1" before onApplicationCreate has run.
        return String.valueOf(mAppID);
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

    public static void setAccountNotifier(AccountNotifier accountNotifier) {
        AccountHelper.getInstance().setAccountNotifier(accountNotifier);
    }

    private static String oaid = null;

    /**
     * oaid 设置
     */
    public static void setOaid(String id) {
        // Kept in a static field as well as in SdkConfig.
        oaid = id;
        // Stores the value in SdkConfig's oaid field, which the device handshake sends.
        SdkConfig.Holder.INSTANCE.oaid = oaid;
    }

    /**
     * 获取渠道维度数据
     */
    public static void getChannelSourceInfo(final BDCoopCommonCallback<String> callback) {
        // Pure forwarders like this pass the callback through, so results and errors come only
        // from the channel.
        getChannelFunc().getChannelSourceInfo(callback);
    }

    /**
     * 认证信息获取
     */
    public static void getVerifiedInfo(final BDCoopCommonCallback<String> callback) {
        getChannelFunc().getVerifiedInfo(callback);
    }

    /**
     * 绑定手机号
     */
    public static void bindMobilePhone(Activity activity, final BDCoopCommonCallback<Boolean> callback) {
        getChannelFunc().bindMobilePhone(activity, callback);
    }

    /**
     * 获取包含特定前缀字符串的商品信息
     */
    public static void obtainProductInfos(Activity activity, final List<String> productIdPrefixArray, final int productType,
                                          final BDCoopCommonCallback<List<CoopProductInfo>> callback) {
        getChannelFunc().obtainProductInfos(activity, productIdPrefixArray, productType, callback);
    }

    /** 获取此用户的消费记录. */
    public static void obtainOwnedConsumePurchaseRecord(Activity activity, int reqType,
                                                        final BDCoopCommonCallback<List<CoopPayOrderInfo>> callback) {
        getChannelFunc().obtainOwnedConsumePurchaseRecord(activity, reqType, callback);
    }

    /** 设置防沉迷监听器 */
    public static void setAntiAddictionListener(Activity activity, AccountMarker accountNotifier) {
        getChannelFunc().setAntiAddictionListener(activity, accountNotifier);
    }

    /**
     * 展示协议确认页面
     */

    public static void showAgreement(Activity activity, final IResponse<Void> response) {
        // Uses agreement type 0.
        showAgreement(activity, 0, response);
    }

    /**
     * 展示协议确认页面，未同意时退出应用
     */
    public static void showAgreement(final Activity activity, int showAgreementType, final IResponse<Void> response) {
        // A non-zero code finishes the activity and ends the process, so the caller's response
        // only ever sees code 0.
        IResponse<Void> privacyResponse = new IResponse<Void>() {
            @Override
            public void onResponse(int code, String msg, Void data) {
                if (code != 0) {
                    activity.finish();
                    System.exit(0);
                } else {
                    response.onResponse(code, msg, data);
                }
            }
        };
        // The dialog is shown only while no agreement has been stored. Otherwise success is
        // reported at once, with the "bdp_agree" string resource looked up by name as the message.
        if (!PreferenceUtils.getPrivacyAgreementStatus(activity)) {
            PrivacyDialogManager manager = new PrivacyDialogManager(activity);
            manager.showPrivacyDialog(showAgreementType, new PrivacyDialogManager.AgreementResultCallback(activity, privacyResponse));
        } else {
            // 用户已经勾选了 同意
            privacyResponse.onResponse(0, activity.getApplicationContext().getString(ResourceUtils.getIdentifier(activity, "bdp_agree", "string")), null);
        }
    }

    /**
     * 获取游戏概况
     */
    public static void getGameSummary(Activity activity, BDCoopCommonCallback<JSONObject> callback){
        getChannelFunc().getGameSummary(activity, callback);
    }

    /**
     * 获取玩家维度的统计数据
     */
    public static void getGamePlayerStatistics(Activity activity, boolean isRange, BDCoopCommonCallback<JSONObject> callback){
        getChannelFunc().getGamePlayerStatistics(activity, isRange, callback);
    }

    /**
     * 获取游戏运营事件
     */
    public static void getEventList(Activity activity, boolean isRange, BDCoopCommonCallback<List<Object>> callback){
        getChannelFunc().getEventList(activity, isRange, callback);
    }
}
