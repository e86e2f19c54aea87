/*
 * Places payment orders with the server and follows them until payment is confirmed; callers reach
 * it through the lazily created getInstance. pay builds and signs a nested request itself, while
 * orderParam signs a map the caller built and then either opens a pay dialog or returns the
 * result. After IS_PAY is set, onResume stores the current param and order id at the same index of
 * two lists and checks that order, and a timer rechecks every listed order. Check results come
 * back through the CheckPayView methods, which show a result dialog and forward a code to the
 * registered PayCallBack. onCreate must run before any check.
 */
package com.galmeren.jypaylib.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypaylib.base.IPayOrderManager;
import com.galmeren.jypaylib.bean.CheckPayBean;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.callback.PayCallBack;
import com.galmeren.jypaylib.callback.PayCallbackManager;
import com.galmeren.jypaylib.mvp.Imp.CheckPayPresenterImp;
import com.galmeren.jypaylib.mvp.view.CheckPayView;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.http.HttpRequestUtil;
import com.galmeren.jypublictoolslib.param.ParamHelper;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.LogUtil;
import com.galmeren.jypublictoolslib.utils.ToastUtil;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class PayOrderManager implements IPayOrderManager, CheckPayView {
    /**
     * Read and cleared by onResume, so a single resume records the pending order once.
     */
    public boolean IS_PAY = false;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PayOrderManager payOrderManager;
    private JYPayPluginParam jyPayPluginParam;
    private Context context;
    private CheckPayPresenterImp checkPayPresenterImp;
    private PayOrderBean payOrderBean;
    private PayCallBack payCallBack;
    /**
     * Parallel with PayOrderList: index i of both lists describes the same order, so every add and
     * remove must touch both.
     */
    private ArrayList<JYPayPluginParam> PayParamList = new ArrayList<>();
    private ArrayList<String> PayOrderList = new ArrayList<>();

    public static PayOrderManager getInstance () {
        if (payOrderManager == null) {
            synchronized (PayOrderManager.class) {
                if (payOrderManager == null) {
                    payOrderManager = new PayOrderManager();
                    // The polling timer starts with the instance; it calls checkPayPresenterImp,
                    // which onCreate makes (the game activity's lifecycle feeds it, JYGLogicImp).
                    payOrderManager.StartTimer();
                }
            }
        }
        return payOrderManager;
    }


    public boolean isIsPay() {
        return IS_PAY;
    }

    public void setIsPay(boolean isPay) {
        this.IS_PAY = isPay;
    }

    public PayOrderBean getPayOrderBean() {
        return payOrderBean;
    }

    public void setPayOrderBean(PayOrderBean payOrderBean) {
        this.payOrderBean = payOrderBean;
    }

    public JYPayPluginParam getJyPayPluginParam() {
        return jyPayPluginParam;
    }

    public void setJyPayPluginParam(JYPayPluginParam jyPayPluginParam) {
        this.jyPayPluginParam = jyPayPluginParam;
    }

    /**
     * Removes only the first entry equal to order, from both lists at the same index; an id that
     * is not listed changes nothing.
     */
    public void RemoveOrder(String order) {
        int index = -1;
        for (int i = 0; i < PayOrderList.size(); i++) {
            if (order.equals(PayOrderList.get(i))) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            PayOrderList.remove(index);
            PayParamList.remove(index);
        }
    }

    // 每3分钟轮询一次未确认订单的支付状态
    private void StartTimer() {
        // The first run is scheduled with no delay, at a moment when the lists made with the
        // instance are still empty, so the presenter is not called before onCreate sets it; 180000
        // ms between runs is 180 s.
        Timer timer = new Timer();
        TimerTask timer_task = new TimerTask() {
            @Override
            public void run() {
                if (PayOrderList.size() >= 1) {
                    // Each listed order is checked once per tick with the param from the same
                    // index; the presenter reports back to this class, which onCreate attaches as
                    // its view.
                    for (int i = 0; i < PayOrderList.size(); i++) {
                        checkPayPresenterImp.checkPayState(PayParamList.get(i), PayOrderList.get(i));
                    }
                }
            }
        };
        timer.schedule(timer_task, 0, 180000);
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        setContext(context);
        // A new presenter is made on every onCreate and bound to this instance; both the timer and
        // onResume call it, so onCreate must come first.
        checkPayPresenterImp = new CheckPayPresenterImp(context);
        checkPayPresenterImp.attachView(this);
    }

    @Override
    public void onStart(Context context) {
        setContext(context);
    }

    @Override
    public void onRestart(Context context) {
        setContext(context);
    }

    @Override
    public void onResume(Context context) {
        setContext(context);
        // The flag is cleared before queuing so later resumes do not add the same order again;
        // jyPayPluginParam and payOrderBean must already be set.
        if (IS_PAY) {
            IS_PAY = false;
            PayParamList.add(jyPayPluginParam);
            PayOrderList.add(payOrderBean.getData().getOrder_id());
            // One immediate check on return, besides the periodic ones.
            checkPayPresenterImp.checkPayState(jyPayPluginParam, payOrderBean.getData().getOrder_id());
        }
    }

    @Override
    public void onPause(Context context) {
        setContext(context);
    }

    @Override
    public void onStop(Context context) {
        setContext(context);
    }

    @Override
    public void onDestroy(Context context) {
        setContext(context);
    }

    @Override
    public void checkPayStateSuccess(String msg, String data) {
        // Only pay_status 1 counts as paid; any other value reports code 1 with an empty string.
        CheckPayBean checkPayBean = GsonUtils.fromJson(data, CheckPayBean.class);
        int pay_status = checkPayBean.getData().getPay_status();
        payCallBack = PayCallbackManager.getInstance().getPayCallBack();
        if (pay_status == 1) {
            // Shown on the context stored by the latest lifecycle call.
            new TipsDialog.Builder(context)
                    .setBody("支付成功")
                    .setNegativeButton("", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setTitle("支付结果")
                    .show();
            if (null != payCallBack) {
                // Same object as jyPayPluginParam, so setting the price and extension changes the
                // stored param too.
                JYPayPluginParam payluginParam = jyPayPluginParam;
                int product_price = checkPayBean.getData().getProduct_price();
                // The int price becomes text, e.g. 600 gives "600"; the extension carries the
                // order id of the current payOrderBean.
                payluginParam.setProduct_price(product_price + "");
                payluginParam.setExtension(payOrderBean.getData().getOrder_id());
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String jyPayParam = gson.toJson(payluginParam);
                payCallBack.callback(0, jyPayParam);
            }
        } else {
            if (payCallBack != null) {
                payCallBack.callback(1, "");
            }
        }
    }

    @Override
    public void checkPayStateFailed(String msg, String data) {
        // The game's callback is read here too, as on success, so a failed check is reported.
        payCallBack = PayCallbackManager.getInstance().getPayCallBack();
        if (payCallBack != null) {
            payCallBack.callback(1, data);
        }
    }

    @Override
    public void showAppInfo(String msg, String data) {

    }

    /**
     * Every lifecycle method routes here, so the dialogs use the context that called last.
     */
    private void setContext(Context context) {
        this.context = context;
    }

    public CheckPayPresenterImp getCheckPayPresenterImp() {
        return checkPayPresenterImp;
    }

    public void pay(JYPayPluginParam payPluginParam, final JYGCallback jyCallback) {
        // Common fields come from ParamHelper; order fields and role fields are nested as two
        // sorted maps under "params" and "role".
        final SortedMap<String, Object> requestParams = ParamHelper.mapParam();
        SortedMap<String, Object> params = new TreeMap<>();
        params.put("access_token", payPluginParam.getAccess_token());
        params.put("cp_order_sn", payPluginParam.getCp_order_sn());
        params.put("order_id", payPluginParam.getOrder_id());
        params.put("product_id", payPluginParam.getProduct_id());
        params.put("product_name", payPluginParam.getProduct_name());
        params.put("product_desc", payPluginParam.getProduct_desc());
        params.put("product_price", payPluginParam.getProduct_price());
        params.put("extension", payPluginParam.getExtension());
        requestParams.put("params", params);
        SortedMap<String, Object> roleParam = new TreeMap<>();
        roleParam.put("role_id", payPluginParam.getRole_id());
        roleParam.put("role_name", payPluginParam.getRole_name());
        roleParam.put("role_level", payPluginParam.getRole_level());
        roleParam.put("role_server_id", payPluginParam.getRole_server_id());
        roleParam.put("role_server_name", payPluginParam.getRole_server_name());
        requestParams.put("role", roleParam);
        // Signed last so the sign covers both nested maps but never itself.
        requestParams.put("sign", ParamHelper.createPaySign("UTF-8", requestParams));
        LogUtil.d("===== pay order cp_order_sn: " + payPluginParam.getCp_order_sn());
        HttpRequestUtil.okPostJsonRequest(HttpUrlConstants.URL_SDK_PAYORDER, requestParams, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                PayOrderBean payOrderBean = GsonUtils.fromJson(result, PayOrderBean.class);
                JYLogUtil.d("===== pay order Response : " + result);
                // The server's own code and raw body are passed on whatever their value; the two
                // failure paths below always report 1 with a message JSON.
                jyCallback.callback(payOrderBean.getCode(), result);
                if (payOrderBean.getCode() == 0) {
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                JYLogUtil.d("=========pay order requestFailure: " + request);
                jyCallback.callback(1, GsonUtils.messageJson(request));
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                JYLogUtil.d("=========pay order requestNoConnect: " + msg);
                jyCallback.callback(1, GsonUtils.messageJson(msg));
            }
        });
    }


    public void orderParam(final Context context, String url, SortedMap<String, Object> requestParams, final JYPayPluginParam payParam, final JYGCallback callback) {
        // The caller's map, unsigned, gets the sign added in place.
        requestParams.put("sign", ParamHelper.createPaySign("UTF-8", requestParams));
        HttpRequestUtil.okPostJsonRequest(url, requestParams, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYLogUtil.d("下单成功: " + result);
                // A null or empty body calls nothing back.
                if (result != null && !result.equals("")) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt and getString throw if code or message is missing, leaving
                    // requestSuccess before any callback.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        int aSwitch;
                        // A missing switch counts as 0, sending the result straight to the
                        // callback; 1 opens the pay dialog with the param and raw body instead of
                        // calling back.
                        if (data.has("switch")) {
                            aSwitch = data.getInt("switch");
                        } else {
                            aSwitch = 0;
                        }
                        if (aSwitch == 1) {
                            new PayDiaLog.Builder(context).setpayParam(payParam).setOrderBean(result).show();
                        } else {
                            callback.callback(0,result);
                        }
                    } else {
                        // A refused order goes to the caller, which shows the message.
                        callback.callback(code, result);
                    }
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A failed request only shows a toast; the callback is not called.
                JYLogUtil.d("下单失败: " + request);
                ToastUtil.showShort(request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                // With no connection the message is only toasted, again without calling the
                // callback.
                JYLogUtil.d("下单失败requestNoConnect: " + msg);
                ToastUtil.showShort(msg);
            }
        });
    }
}
