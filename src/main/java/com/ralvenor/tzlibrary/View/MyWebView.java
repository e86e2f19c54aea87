package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Second web view of the game screen. Its page reaches the host through the script object
 * "MyWebView": MyWebView.log(text) and MyWebView.toast(text) go to the listener, which must be set
 * before the page can call them.
 */
public class MyWebView extends WebView {

    private IMyWebViewListener listener;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view itself is the script object, so only its @JavascriptInterface methods are open
        // to the page.
        addJavascriptInterface(this, "MyWebView");
    }

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void log(String data) {
        // Runs on the web view's JavaBridge thread, not the main thread. It needs setListener to
        // have been called first.
        listener.LogListener(data);
    }

    @JavascriptInterface
    public void toast(String data) {
        listener.ToastListener(data);
    }
}
