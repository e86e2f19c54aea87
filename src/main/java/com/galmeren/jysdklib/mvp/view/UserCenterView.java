package com.galmeren.jysdklib.mvp.view;

import android.webkit.WebView;

import com.galmeren.jysdklib.base.BaseView;

/**
 * The user centre page's WebView.
 */
public interface UserCenterView extends BaseView {

    /**
     * The presenter loads the user centre page into this WebView.
     */
    WebView getWebView();
}
