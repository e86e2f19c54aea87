/*
 * A full-screen dialog whose WebView loads the pay URL from setWebUrl. setWebUrl, setPayParam and
 * setPayOrderParam must all be called before the dialog is created, because onCreate reads all
 * three. onCreate then hands the order to PayOrderManager with isPay set, so the payment can be
 * checked later. The close button only dismisses the dialog and does not undo that mark.
 */
package com.galmeren.jypaylib.ui.dialog.recharge.wap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jypaylib.base.BaseDialog;
import com.galmeren.jypaylib.bean.JYPayPluginParam;
import com.galmeren.jypaylib.bean.PayOrderBean;
import com.galmeren.jypaylib.manager.PayOrderManager;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jypublictoolslib.utils.ResourcesUtil;

/**
 * The pay page of the chosen way (H5). A link to the pay app (any scheme but http and https) opens
 * that app. Once shown, the order is marked to be checked when the game comes back
 * (PayOrderManager.onResume).
 */
public class WapPaymentView extends BaseDialog implements View.OnClickListener {
    /**
     * Read once in onCreate, so a change after the dialog is created has no effect.
     */
    private String webUrl;
    private PayOrderBean payOrderBean;
    private JYPayPluginParam payPluginParam;
    /**
     * Resolved by name at run time and kept so onClick can match the clicked view.
     */
    private int iv_pay_wap_close_id;

    public WapPaymentView(Context context) {
        super(context);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setPayParam(PayOrderBean payOrderBean) {
        this.payOrderBean = payOrderBean;
    }

    public void setPayOrderParam(JYPayPluginParam payPluginParam) {
        this.payPluginParam = payPluginParam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name through ResourcesUtil, not through R
        // constants.
        setContentView(ResourcesUtil.getLayoutId(getContext(), "jy_pay_wap"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv_pay_wap_close_id = ResourcesUtil.getIdId(getContext(), "iv_pay_wap_close");
        findViewById(iv_pay_wap_close_id).setOnClickListener(this);
        WebView webView = (WebView) findViewById(ResourcesUtil.getIdId(getContext(), "jy_pay_wap_webview"));
        // Lets the page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Returning false lets the WebView load web links itself.
                    return false;
                }
                try {
                    // mContext comes from BaseDialog and starts the other app.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    // With no app for the link, the failure is only logged. It still returns true,
                    // so the WebView never tries to load the unknown scheme.
                    JYLogUtil.d("no app for the pay link: " + url);
                }
                return true;
            }
        });
        webView.loadUrl(webUrl);

        // This runs after loadUrl is called, but only queues the page load. The order is marked as
        // soon as the dialog is created, whether or not the page ever loads.
        PayOrderManager payOrderManager = PayOrderManager.getInstance();
        payOrderManager.setJyPayPluginParam(payPluginParam);
        payOrderManager.setPayOrderBean(payOrderBean);
        payOrderManager.setIsPay(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_pay_wap_close_id) {
            dismiss();
        }
    }
}
