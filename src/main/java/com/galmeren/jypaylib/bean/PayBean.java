package com.galmeren.jypaylib.bean;

/**
 * The server's answer to a chosen pay way: the URL of the pay page.
 */
public class PayBean {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Page address for the chosen way, opened in a WebView.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
