package com.ralvenor.tzlibrary.View;

/**
 * What MyBridgeWebView tells its host: the page's bridge messages, load errors and finished pages.
 */
public interface IMyBridgeWebViewListener {
    /**
     * data is the bridge message as the page sent it.
     */
    void DataListener(String data);

    void loadErrorListener(String description);

    void loadFinish(String url);
}
