package com.galmeren.jysdklib.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;

/**
 * A plain web page: it shows the page of the "h5_url" extra; back goes back in the page's history,
 * then closes.
 */
public class H5WebViewActivity extends SdkBaseActivity {
    private WebView jy_h5_webview;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_h5_webview_activity");
    }

    @Override
    public void initViews() {
        jy_h5_webview = (WebView) $(ResourcesUtil.getIdId(this, "jy_h5_webview"));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // A WebView has scripts and DOM storage off by default, so pages that rely on them break
        // without these lines.
        jy_h5_webview.getSettings().setJavaScriptEnabled(true);
        jy_h5_webview.getSettings().setDomStorageEnabled(true);
        // Links open in this page, not in a browser.
        jy_h5_webview.setWebViewClient(new WebViewClient());
        jy_h5_webview.loadUrl(getIntent().getStringExtra("h5_url"));
    }

    @Override
    public void processClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's history; the screen closes only when there is no
        // history left.
        if (jy_h5_webview.canGoBack()) {
            jy_h5_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
