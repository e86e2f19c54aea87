package com.galmeren.jypaylib.mvp.presenter;

import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.mvp.view.PayView;

/**
 * Asks the server for the pay page of an order in the chosen way.
 */
public interface PayPresenter {

    void attachView(PayView payView);

    void detachView();

    /**
     * way is the code of one of the order's ways.
     */
    void getPayUrl(JYPayPluginParam jyPayPluginParam, String order_id, String way);
}
