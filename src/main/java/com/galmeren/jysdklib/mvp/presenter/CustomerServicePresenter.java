package com.galmeren.jysdklib.mvp.presenter;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.CustomerServiceView;

/**
 * Fetches the game's customer service ways.
 */
public interface CustomerServicePresenter extends BasePresenter<CustomerServiceView> {

    /**
     * Takes no arguments and reports to the attached view, so attachView must come first.
     */
    void getCustomerService();
}
