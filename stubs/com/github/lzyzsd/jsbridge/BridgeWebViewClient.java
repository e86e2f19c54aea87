// Stand-in for the jsbridge library (not served by Maven Central): the WebViewClient of a
// BridgeWebView. The bridge itself goes through BridgeWebView's script interface.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
