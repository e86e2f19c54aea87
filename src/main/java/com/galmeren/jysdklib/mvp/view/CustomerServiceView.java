package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Shows the customer service ways the server gives: a way it leaves empty is hidden.
 */
public interface CustomerServiceView extends BaseView {

    /**
     * Each way gets either its show or its hide call, according to the server's answer.
     */
    void showQQ(String msg);

    void hideQQ();

    void showWechat(String msg);

    void hideWechat();

    void showPhone(String phone);

    void hidePhone();

    void showOnline();

    void hideOnline();

    void customerServiceFailed(String msg, String data);
}
