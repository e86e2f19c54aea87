package com.galmeren.jypaylib.mvp.presenter;

import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.mvp.view.PayOrderView;

/**
 * Places a pay order with the server.
 */
public interface PayOrderPresenter {

    void attachView(PayOrderView payOrderView);

    void detachView();

    /**
     * Call between attachView and detachView, so the answer has a view to reach.
     */
    void pay(JYPayPluginParam jyPayPluginParam);
}
