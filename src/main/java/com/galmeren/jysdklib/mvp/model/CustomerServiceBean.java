package com.galmeren.jysdklib.mvp.model;

/**
 * The game's customer service ways: WeChat official account, QQ, phone and whether there is an
 * online service (1).
 */
public class CustomerServiceBean {
    /**
     * Fields are filled from the JSON keys of the same names, so renaming one breaks parsing.
     */
    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String oa;
        private String qq;
        private String tel;
        /**
         * 1 shows the online service; any other value hides it.
         */
        private int online_service;

        public String getOa() {
            return oa;
        }

        public String getQq() {
            return qq;
        }

        public String getTel() {
            return tel;
        }

        public int getOnline_service() {
            return online_service;
        }
    }
}
