package com.galmeren.jypaypluginlib.openapi;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.callback.PayCallBack;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypaylib.ui.dialog.PayDiaLog;
import com.galmeren.jypublictoolslib.utils.gson.GsonUtils;

/**
 * The in-house SDK's pay: places the order with the pay library and shows its pay ways
 * (PayDiaLog). The pay result reaches the game through PayCallbackManager; an order the server
 * refuses goes back, as its PayOrderBean, to the caller's order callback (flag 1).
 */
public class JYPluginPay {
    private static final JYPluginPay instance = new JYPluginPay();

    private JYPluginPay() {
    }

    public static JYPluginPay getInstance() {
        return instance;
    }

    /**
     * orderCallBack hears only a refused order; the result of a placed order reaches the game
     * through PayCallbackManager.
     */
    public void pay(final Context context, final JYPayPluginParam payParam, final PayCallBack<PayOrderBean> orderCallBack) {
        PayOrderManager.getInstance().pay(payParam, new JYGCallback<String>() {
            @Override
            public void callback(int code, String result) {
                if (code == 0) {
                    // result is the order answer as a String; PayDiaLog lists its pay ways.
                    new PayDiaLog.Builder(context).setpayParam(payParam).setOrderBean(result).show();
                } else {
                    // Flag 1 with the parsed answer, whose code and message say why the order was
                    // refused.
                    orderCallBack.callback(1, GsonUtils.fromJson(result, PayOrderBean.class));
                }
            }
        });
    }
}
