package com.galmeren.jypaylib.mvp.presenter;

import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.mvp.view.CheckPayView;

/**
 * Asks the server whether an order is paid.
 */
public interface CheckPayPresenter {

    void attachView(CheckPayView checkPayView);

    void detachView();

    /**
     * Call between attachView and detachView, so the answer has a view to reach.
     */
    void checkPayState(JYPayPluginParam jyPayPluginParam, String order_id);
}
