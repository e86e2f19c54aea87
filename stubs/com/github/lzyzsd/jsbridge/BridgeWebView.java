// Stand-in for the jsbridge library (not served by Maven Central): a WebView whose page sends
// messages to native handlers through the script object "WebViewJavascriptBridge":
// WebViewJavascriptBridge.send(handlerName, data). A message goes to the handler registered under
// its name, or to the default handler when it has no name; handlers run on the main thread.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Called by the page; answers are evaluated in the page as WebViewJavascriptBridge callbacks. */
    @JavascriptInterface
    public void send(final String handlerName, final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge.onAnswer("
                                + org.json.JSONObject.quote(handlerName == null ? "" : handlerName) + ","
                                + org.json.JSONObject.quote(answer == null ? "" : answer) + ")", null);
                    }
                });
            }
        });
    }
}
