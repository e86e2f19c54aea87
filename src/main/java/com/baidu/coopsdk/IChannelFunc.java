package com.baidu.coopsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;

import com.baidu.coopsdk.account.RoleInfo;
import com.baidu.coopsdk.account.AccountMarker;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: 渠道扩展接口
 */

public interface IChannelFunc {

    //--------------基础接口-------------

    // 初始化
    void init(Activity activity, BDCoopCommonCallback<Void> callback);


    //---------------账号系统--------------

    // 登录
    void login(Activity activity);

    // 退出
    void logout(Activity activity);

    // 上报角色信息
    void reportRoleInfo(Activity activity, RoleInfo roleInfo, BDCoopCommonCallback<Void> callback, boolean isCreateRole);


    //---------------支付--------------

    // 发起支付
    void doPay(Activity activity, CoopProductInfo productInfo, BDCoopCommonCallback<CoopPayOrderInfo> payCallback);


    //---------------可选接口--------------

    // 绑定手机号
    void bindMobilePhone(Activity activity, BDCoopCommonCallback<Boolean> callback);

    // 防沉迷监听
    void setAntiAddictionListener(Activity activity, AccountMarker accountMarker);


    // 退出游戏
    void onGameExit(Activity activity, BDCoopCommonCallback<Void> callback);


    //--------生命周期及工具方法--------
    // 在Activity的onActivityResult方法中调用
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // onTouchEvent  全局监听
    void onTouchMonitor(MotionEvent motionEvent);

    // 启动青少年监听
    void startChildrenMonitor();

    // 请求OAID
    void onOaid(Application application);

    // application初始化方法
    void onApplicationCreate(Application application, long appId, String appKey);

    // application terminate方法
    void onApplicationTerminate(Application application);


    // 获取历史商品消费记录
    void obtainOwnedConsumePurchaseRecord(Activity activity, int pageNum, BDCoopCommonCallback<List<CoopPayOrderInfo>> callback);

    // 获取商品信息
    void obtainProductInfos(Activity activity, List<String> pidList, int pageNum, BDCoopCommonCallback<List<CoopProductInfo>> callback);


    // 获取渠道支持的功能列表
    ArrayList<String> getSupportedFunction();

    // 检查游戏更新
    void checkAppUpdate(Activity activity, boolean checkSdcard);

    // 实名认证
    void getVerifiedInfo(BDCoopCommonCallback<String> getVerifiedInfoCallback);

    // 打开社区相关
    void openGameForum(Activity activity);

    // 事件上报
    void submitEvent(Activity activity, String eventCategory, int eventType);

    // 查询事件列表
    void getEventList(Activity activity, boolean isSinglePage, BDCoopCommonCallback<List<Object>> callback);

    // 查询游戏信息
    void getGameSummary(Activity activity, BDCoopCommonCallback<JSONObject> callback);

    // 获取游戏用户数据相关
    void getGamePlayerStatistics(Activity activity, boolean isSinglePage, BDCoopCommonCallback<JSONObject> callback);

    // 获取渠道来源信息
    void getChannelSourceInfo(BDCoopCommonCallback<String> callback);


}
