/*
 * WebView built on the jsbridge library that hosts a web game and reports to an
 * IMyBridgeWebViewListener. Its client serves one background image from assets and diverts WeChat
 * login URLs to the listener. Other resources are served from a local store when WebViewUtils has
 * them, and URLs it lacks are handed to DownResources. Page finishes, load errors and the JS
 * handler submitFromWeb also reach the listener, which must be set before any page loads because
 * none of these calls check for null.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.ralvenor.tzlibrary.utils.CertifiUtils;
import com.ralvenor.tzlibrary.utils.DownResources;
import com.ralvenor.tzlibrary.utils.ResSave;
import com.ralvenor.tzlibrary.utils.WebViewUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MyBridgeWebView extends BridgeWebView {

    private Map<String, String> map = new HashMap<>();
    /**
     * Used to open assets and passed to the resource download and store helpers.
     */
    private Context context;

    public MyBridgeWebView(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initUI();
    }

    public MyBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initUI();
    }

    private void initUI() {

        initWebViewSettings();

        // submitFromWeb passes the page's data to the listener; function is never called, so the
        // page gets no reply.
        setDefaultHandler(new DefaultHandler());
        registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                iMyBridgeWebViewListener.DataListener(data);
            }
        });

    }


    private IMyBridgeWebViewListener iMyBridgeWebViewListener;

    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        this.iMyBridgeWebViewListener = iMyBridgeWebViewListener;
    }

    /** Once set, history is cleared on every navigation, so back cannot reach an earlier page. */
    private boolean clearHistory;

    public void setClearHistory(boolean clearHistory) {
        this.clearHistory = clearHistory;
    }

    /**
     * Field initializers run right after the super constructor and before initUI, so client is
     * non-null when initWebViewSettings installs it.
     */
    private BridgeWebViewClient client = new BridgeWebViewClient(MyBridgeWebView.this) {

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing login/wechat or the WeChat open platform host is not loaded: it
            // goes to the listener, and returning true stops navigation. Other URLs use the
            // bridge's own handling.
            if (!url.contains("login/wechat")&&!url.contains("https://open.weixin.qq.com")){
                return super.shouldOverrideUrlLoading(view, url);
            }else {
                iMyBridgeWebViewListener.DataListener(url);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri uri =request.getUrl();
            if (uri==null){
                return super.shouldInterceptRequest(view, request);
            }
            String path =uri.getPath();
            if (TextUtils.isEmpty(path)){
                return super.shouldInterceptRequest(view, request);
            }
            // Paths ending in /game_bg/8.jpg are read from assets without the leading slash, e.g.
            // /a/game_bg/8.jpg opens asset a/game_bg/8.jpg. The CORS headers let page scripts use
            // the image. A missing asset returns null, so the WebView loads it normally.
            if (path.endsWith("/game_bg/8.jpg")) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Access-Control-Allow-Origin", "*");
                headers.put("Access-Control-Allow-Headers", "Content-Type");
                InputStream targetInputStream = null;
                try {
                    targetInputStream = context.getAssets().open(path.substring(1));
                    return new WebResourceResponse("image/jpeg", null, 200, "ok", headers, targetInputStream);
                } catch (IOException e) {
                    return null;
                }
            }
            // Only URIs that ResSave.isSave accepts go on to the local store.
            if (!ResSave.isSave(uri)){
                return super.shouldInterceptRequest(view, request);
            }

            // When CertifiUtils.isHave is false, the URL is handed to DownResources and this
            // request still goes to the network.
            if (!CertifiUtils.isHave(uri)){
                new DownResources(context).writeUrToStrealm(uri.toString());
                return super.shouldInterceptRequest(view, request);
            }
            // A null result here also falls back to normal loading.
            WebResourceResponse webResourceResponse = WebViewUtils.getInstance().shouldInterceptRequest(context,uri);

            if (webResourceResponse!=null){
                return webResourceResponse;
            }
            return  super.shouldInterceptRequest(view, request);

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (clearHistory) {
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            super.onPageStarted(view, url, bitmap);
        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String[] split = request.getUrl().toString().split("\\?");
            if(split.length!=2)
                return;
            if(!split[0].endsWith("html"))
                return;
            String description = error.getDescription().toString();
            iMyBridgeWebViewListener.loadErrorListener(description);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // This older callback reports every error without that filter.
            iMyBridgeWebViewListener.loadErrorListener(description);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Called for every finished page with its URL.
            iMyBridgeWebViewListener.loadFinish(url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any SSL error and nothing reaches the listener.
            handler.cancel();
        }
    };


    public void setErrorStatus(boolean status) {
    }

    /**
     * Called once from initUI. JS, DOM storage and media playback without a user gesture are on,
     * and LOAD_NO_CACHE skips the WebView HTTP cache, leaving reuse to the interception path.
     */
    public void initWebViewSettings() {
        setWebViewClient(client);
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSetting.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }
        webSetting.setJavaScriptEnabled(true);//支持js
        webSetting.setAllowFileAccess(true);//设置可以访问文件
        webSetting.setBuiltInZoomControls(true);//设置支持缩放
        webSetting.setSupportZoom(true);//设置是否支持变焦
        webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        // Keeps text at 100% regardless of the system font size.
        webSetting.setTextZoom(100);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }


    /**
     * Pauses this WebView, and through pauseTimers the JS timers of every WebView in the process,
     * then saves the resource info; resumeMusic undoes the first two steps and should be paired
     * with it.
     */
    public void stopMusic() {
        onPause();
        pauseTimers();
        DownResources.saveResInfo(context);
    }

    public void resumeMusic() {
        onResume();
        resumeTimers();
    }

}
