package com.galmeren.jysdklib.mvp.view;

import com.galmeren.jysdklib.base.BaseView;

/**
 * The phone registration screen.
 */
public interface EditPwdView extends BaseView {
}
