package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * Told whether the phone was bound.
 */
public interface BindView extends BaseView {

    /**
     * Success and failure carry the same code and message pair.
     */
    void bindSuccess(String code, String msg);

    void bindFailed(String code, String msg);
}
