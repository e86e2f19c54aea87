/*
 * Simulates a distribution channel so the SDK flows can run without a real channel backend.
 * Account methods read the login state from the AccountHelper singleton and report login and
 * logout outcomes through its account notifier. Other calls report through the callback passed in.
 * Login shows a loading dialog and reports a fixed mock user after a 2000 ms delay on UiUtil's
 * handler. Payment and game exit show dialogs whose buttons decide success or failure. Several
 * unsupported queries fail with code -17, and the remaining hooks log and at most show a toast.
 */
package com.baidu.coopsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;

import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.account.AccountMarker;
import com.baidu.coopsdk.account.RoleInfo;
import com.baidu.coopsdk.account.UserInfo;
import com.baidu.coopsdk.util.StringUtils;
import com.baidu.coopsdk.pay.CoopPayOrderInfo;
import com.baidu.coopsdk.pay.CoopProductInfo;
import com.baidu.coopsdk.utils.UiUtil;
import com.baidu.coopsdk.widget.LoadingDialog;
import com.baidu.coopsdk.widget.ExitDialog;
import com.baidu.coopsdk.widget.ExitListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: BDCoop默认渠道，模拟登录、支付等流程
 */
public class DefaultChannelFunc implements IChannelFunc {


    // 初始化
    @Override
    public void init(Activity activity, BDCoopCommonCallback<Void> callback) {
        // No setup is done: init only shows a toast and, when a callback is given, reports success
        // with null, the only value a Void callback can carry.
        UiUtil.showToast(activity.getClass().getSimpleName() + "调用init方法 ");
        if (callback != null) {
            callback.onSuccess(null);
        }

    }

    // 上报角色信息
    @Override
    public void reportRoleInfo(Activity activity, RoleInfo roleInfo, BDCoopCommonCallback<Void> callback, boolean isCreateRole) {
        UnionLogger.d("[DefaultChannelFunc]  reportRoleInfo");
        // roleInfo is checked before the activity, so a call with both null fails with -5 rather
        // than -2; isCreateRole does not change the outcome.
        if (roleInfo == null) {
            UnionLogger.d("[DefaultChannelFunc] [reportRoleInfo] roleInfo is null");
            UiUtil.showToast("上报角色信息失败，角色信息为空");
            if (callback != null) {
                callback.onFailed(-5, "roleInfo不能为空");
            }
            return;
        }

        // A destroyed activity is treated like a null one and fails with -2.
        if (activity == null || activity.isDestroyed()) {
            UnionLogger.d("[DefaultChannelFunc] [reportRoleInfo] activity is null");
            UiUtil.showToast("上报角色信息失败，activity为空");
            if (callback != null) {
                callback.onFailed(-2, "传入的activity为空");
            }
            return;
        } else {
            UiUtil.showToast("上报角色信息成功");
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
    }


    // 登录
    @Override
    public void login(Activity activity) {
        UnionLogger.d("[DefaultChannelFunc]  login");
        // Every later branch reports through getAccountNotifier(), so without a notifier the only
        // feedback possible is this toast and the call returns silently.
        if (!AccountHelper.getInstance().hasSetAccountNotifier()) {
            UiUtil.showToast("请在初始化之前调用BDCoopSdk.setAccountNotifier()方法设置监听");
            return;
        }
        // The logged-in check comes before the activity check, so a repeated login with a null
        // activity reports -10, not -2.
        if (AccountHelper.getInstance().isOnLogin()) { // 已登录
            UnionLogger.d("[DefaultChannelFunc] [login] 已登录");
            // 回调登录失败接口，描述：已登录，无需再登录
            AccountHelper.getInstance().getAccountNotifier().onLoginFailed(-10, "已登录，无需再登录");
            UiUtil.showToast("当前已是登录状态");
            return;

        }
        if (activity == null || activity.isDestroyed()) {
            AccountHelper.getInstance().getAccountNotifier().onLoginFailed(-2, "传入的activity为空"); // 回调登录失败接口
            UiUtil.showToast("登录失败，activity为空或已销毁");
            return;
        }
        // 模拟登录，延时后回调登录成功
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        // The dialog is final so the delayed Runnable below can hide the same instance.
        loadingDialog.loadStatusShow("正在登录...");
        // login returns at once; the success arrives 2000 ms later on UiUtil's handler, after the
        // loading dialog is hidden.
        UiUtil.mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.loadStatusHide();
                UiUtil.showToast("登录成功");
                // A new mock user is built for each simulated login, always with the same fixed
                // ids.
                AccountHelper.getInstance().getAccountNotifier().onLoginSuccess(mockUserInfo());
            }

        }, 2000);


    }

    private UserInfo mockUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.nickName = "测试用户";
        userInfo.userId = "12345";
        // AccountHelper hands the game the coop user id, so the simulated user has the same one.
        userInfo.coopUserId = userInfo.userId;
        return userInfo;
    }

    // 退登
    @Override
    public void logout(Activity activity) {
        UnionLogger.d("[DefaultChannelFunc]  logout");
        // The login state is checked first, so a logged-out call reports -11 whatever the activity
        // is; the activity is only validated when logged in.
        if (AccountHelper.getInstance().isOnLogin()) { // 已登录
            if (activity == null || activity.isDestroyed()) {
                UiUtil.showToast("activity为空或者已销毁");
                AccountHelper.getInstance().getAccountNotifier().onLogoutFailed(-2, "传入的activity为空"); // 退出失败接口
                return;
            }
            UiUtil.showToast("退出登录成功");
            // No account state is cleared here; the notifier is only told that logout succeeded.
            AccountHelper.getInstance().getAccountNotifier().onLogoutSuccess();

        } else {
            UiUtil.showToast("当前不是登录状态");
            AccountHelper.getInstance().getAccountNotifier().onLogoutFailed(-11, "未登录"); // 回调退出失败接口
        }
    }


    // 发起支付
    @Override
    public void doPay(Activity activity, CoopProductInfo productInfo, BDCoopCommonCallback<CoopPayOrderInfo> payCallback) {
        // With no callback there is nothing to report a failure to, so only a toast is shown. The
        // checks run in a fixed order: activity (-2), product (-6), order id (-6), then login
        // (-7), and the first failure ends the call.
        if (payCallback == null) {
            UiUtil.showToast("【支付失败】支付回调不能为空");
            return;
        }
        if (activity == null) {
            UiUtil.showToast("【支付失败】支付时传入的Activity不能为空");
            payCallback.onFailed(-2, "传入的activity为空");
            return;
        }
        if (productInfo == null) {
            UiUtil.showToast("【支付失败】支付时传入的商品信息不能为空");
            payCallback.onFailed(-6, "订单信息不能为空");
            return;
        }
        // A product whose cpOrderId StringUtils.isEmpty rejects fails with the same -6 code and
        // message as a missing product.
        if (StringUtils.isEmpty(productInfo.cpOrderId)) {
            UiUtil.showToast("【支付失败】支付时传入的订单号不能为空");
            payCallback.onFailed(-6, "订单信息不能为空");
            return;
        }
        if (!AccountHelper.getInstance().isOnLogin()) {
            UiUtil.showToast("【支付失败】未登录");
            payCallback.onFailed(-7, "未登录，请先登录");
            return;
        }
        // 弹一个简单的对话框，演示模拟支付成功流程
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("支付商品");
        builder.setMessage("确定支付?\n " + productInfo.showDetail());
        // Without this, back or an outside tap could dismiss the dialog with neither button
        // firing, and payCallback would never be called.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order is built locally from the given product and marked complete; no
                // payment request is made.
                CoopPayOrderInfo payOrderInfo = new CoopPayOrderInfo();
                payOrderInfo.mProductInfo = productInfo;
                payOrderInfo.orderState = CoopPayOrderInfo.ORDER_STATE_COMPLETE;
                payCallback.onSuccess(payOrderInfo);
                UiUtil.showToast("支付成功");
            }
        });
        // Cancel is placed on the neutral button and reports -13 through the same payCallback.
        builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                payCallback.onFailed(-13, "取消支付");
                UiUtil.showToast("取消支付");
            }
        });
        builder.show();
    }

    @Override
    public void bindMobilePhone(Activity activity, BDCoopCommonCallback<Boolean> callback) {
        UnionLogger.d("[DefaultChannelFunc]  bindMobilePhone");
        if (callback != null) {
            // bindMobilePhone is not offered here; a given callback gets -17 at once.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public void onGameExit(Activity activity, BDCoopCommonCallback<Void> exitCallback) {
        UnionLogger.d("[DefaultChannelFunc]  onGameExit");
        // 方法内处理弹框交互
        if (activity == null || activity.isDestroyed()) {
            UiUtil.showToast("activity为空或者已销毁");
            if (exitCallback != null) {
                exitCallback.onFailed(-2, "传入的activity为空");
            }
            return;
        }
        // 弹框确认，确认后退出
        ExitDialog exitDialog = new ExitDialog(activity);
        // The listener is assigned before show() so both buttons already have a handler when the
        // dialog appears.
        exitDialog.listener = new ExitListener() {

            @Override
            public void onConfirm() {
                // 强制退出游戏
                if (exitCallback != null) {
                    // The callback runs first because System.exit(0) on the next line ends the
                    // process; anything the callback posts for later will not run.
                    exitCallback.onSuccess(null);
                }
                System.exit(0);


            }

            @Override
            public void onCancel() {
                // 用户点击取消，不退出
                if (exitCallback != null) {
                    // Cancelling reports -3 and leaves the game running.
                    exitCallback.onFailed(-3, "暂不退出");
                }
            }
        };
        exitDialog.show();
    }


    @Override
    public void setAntiAddictionListener(Activity activity, AccountMarker accountMarker) {
        // The AccountMarker is ignored; the call only logs.
        UnionLogger.d("[DefaultChannelFunc]  setAntiAddictionListener");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UnionLogger.d("[DefaultChannelFunc]  onActivityResult");
    }

    @Override
    public void onTouchMonitor(MotionEvent event) {
        UnionLogger.d("[DefaultChannelFunc]  onTouchMonitor");
    }

    @Override
    public void onOaid(Application application) {
        UnionLogger.d("[DefaultChannelFunc]  onOaid");
    }

    @Override
    public void onApplicationCreate(Application application, long appId, String appKey) {
        UnionLogger.d("[DefaultChannelFunc]  onApplicationCreate");
        // Besides logging, this hook shows a toast; appId and appKey are not used.
        UiUtil.showToast("调用onApplicationCreate方法");

    }

    @Override
    public void onApplicationTerminate(Application application) {
        UnionLogger.d("[DefaultChannelFunc]  onApplicationTerminate");
    }

    @Override
    public void startChildrenMonitor() {
        UnionLogger.d("[DefaultChannelFunc]  startChildrenMonitor");
    }

    @Override
    public void obtainOwnedConsumePurchaseRecord(Activity activity, int pageNum, BDCoopCommonCallback<List<CoopPayOrderInfo>> callback) {
        UnionLogger.d("[DefaultChannelFunc]  obtainOwnedConsumePurchaseRecord");
        if (callback != null) {
            // Purchase records are not offered; a given callback gets -17 without any request.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public void obtainProductInfos(Activity activity, List<String> productIds, int pageNum, BDCoopCommonCallback<List<CoopProductInfo>> callback) {
        UnionLogger.d("[DefaultChannelFunc]  obtainProductInfos");
        if (callback != null) {
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public ArrayList<String> getSupportedFunction() {
        // Returns null, not an empty list, so callers must handle null.
        return null;
    }

    @Override
    public void checkAppUpdate(Activity activity, boolean useSdcard) {
        UnionLogger.d("[DefaultChannelFunc]  checkAppUpdate");

    }

    @Override
    public void getVerifiedInfo(BDCoopCommonCallback<String> callback) {
        // The callback is never invoked, so a caller waiting on it gets no result.
        UnionLogger.d("[DefaultChannelFunc]  getVerifiedInfo");

    }

    @Override
    public void openGameForum(Activity activity) {
        UnionLogger.d("[DefaultChannelFunc]  openGameForum");

    }

    @Override
    public void submitEvent(Activity activity, String eventName, int eventType) {
        UnionLogger.d("[DefaultChannelFunc]  submitEvent");
    }

    @Override
    public void getEventList(Activity activity, boolean newGame, BDCoopCommonCallback<List<Object>> callback) {
        UnionLogger.d("[DefaultChannelFunc]  getEventList");
        if (callback != null) {
            // Event queries are not offered and fail with -17 when a callback is given.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public void getGameSummary(Activity activity, BDCoopCommonCallback<JSONObject> callback) {
        UnionLogger.d("[DefaultChannelFunc]  getGameSummary");
        if (callback != null) {
            // Game summary is not offered; a given callback gets -17.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public void getGamePlayerStatistics(Activity activity, boolean newGame, BDCoopCommonCallback<JSONObject> callback) {
        UnionLogger.d("[DefaultChannelFunc]  getGamePlayerStatistics");
        if (callback != null) {
            // Player statistics are not offered; a given callback gets -17.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }

    @Override
    public void getChannelSourceInfo(BDCoopCommonCallback<String> callback) {
        UnionLogger.d("[DefaultChannelFunc]  getChannelInfo");
        if (callback != null) {
            // Channel source info is not offered; a given callback gets -17.
            callback.onFailed(-17, "此渠道不支持此方法");
        }
    }
}
