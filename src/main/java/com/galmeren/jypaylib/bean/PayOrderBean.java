/*
 * Gson-shaped reply to placing an order: code and message at the top, then data with order_id and
 * the list of pay ways, each a code and a name. JYPluginPay builds it with GsonUtils.fromJson, and
 * it has only getters.
 */
package com.galmeren.jypaylib.bean;

import java.util.List;

/**
 * The server's answer to an order: the order id and the ways it can be paid.
 */
public class PayOrderBean {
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
        private String order_id;
        /**
         * Null when the reply has no ways array, since nothing gives it a default.
         */
        private List<WaysBean> ways;

        public String getOrder_id() {
            return order_id;
        }

        public List<WaysBean> getWays() {
            return ways;
        }

        public static class WaysBean {
            private String code;
            private String name;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }
        }
    }
}
