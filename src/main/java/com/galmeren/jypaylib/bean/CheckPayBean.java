package com.galmeren.jypaylib.bean;

/**
 * The server's answer to a pay check: whether the order is paid (1) and the price paid in cents.
 */
public class CheckPayBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1 means paid; any other value means not paid.
         */
        private int pay_status;
        /**
         * Cents as an int, e.g. 600 for 6.00.
         */
        private int product_price;

        public int getPay_status() {
            return pay_status;
        }

        public int getProduct_price() {
            return product_price;
        }
    }
}
