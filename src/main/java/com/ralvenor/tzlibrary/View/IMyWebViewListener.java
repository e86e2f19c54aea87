package com.ralvenor.tzlibrary.View;

/**
 * What a page in MyWebView asks of its host: a log line or a toast.
 */
public interface IMyWebViewListener {
    /**
     * Both take the text as the page passed it.
     */
    void LogListener(String data);

    void ToastListener(String data);
}
