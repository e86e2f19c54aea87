package com.galmeren.jysdklib.mvp.Imp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jypublictoolslib.config.HttpUrlConstants;
import com.galmeren.jypublictoolslib.utils.EmptyUtils;
import com.galmeren.jypublictoolslib.utils.JYLogUtil;
import com.galmeren.jysdklib.mvp.presenter.UserCenterPresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;

/**
 * Loads the user centre page (the float menu item's URL, or the SDK's user centre) for the
 * logged-in account, whose token goes with the URL. A file the page asks for is picked through
 * the activity's result.
 */
public class UserCenterPresenterImp implements UserCenterPresenter {
    /**
     * Request code the activity must pass back to onActivityResult so the chosen file reaches the
     * page.
     */
    private static final int FILE_CHOOSER_REQUEST = 1001;

    private UserCenterView userCenterView;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    public void attachView(UserCenterView view) {
        userCenterView = view;
    }

    @Override
    public void detachView() {
        userCenterView = null;
    }

    /**
     * type is the page the caller asks for ("0" from the float menu); the URL names the page.
     */
    @Override
    public void userCenter(String type, final Activity activity, String h5Url) {
        // A view must be attached before this is called.
        WebView webView = userCenterView.getWebView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Only one chooser can be pending at a time: a new request replaces the stored
                // callback. Returning true means onActivityResult must answer it.
                filePathCallback = callback;
                activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            }
        });
        String url = EmptyUtils.isEmpty(h5Url) ? HttpUrlConstants.URL_SDK_USER_CENTER : h5Url;
        // "page?a=1" becomes "page?a=1&access_token=<token>" and "page" becomes
        // "page?access_token=<token>". The token is URL-encoded.
        url += (url.contains("?") ? "&" : "?") + "access_token=" + Uri.encode(JYSDKConfig.Token);
        JYLogUtil.d("userCenter url: " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            // Cleared after one answer, so a later result with the same request code is ignored.
            filePathCallback = null;
        }
    }
}
