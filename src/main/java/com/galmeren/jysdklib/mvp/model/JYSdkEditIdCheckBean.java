package com.galmeren.jysdklib.mvp.model;

/**
 * The server's answer to a real-name check: whether the account is now verified, and its age.
 */
public class JYSdkEditIdCheckBean {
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

    /**
     * Fields keep the server's snake_case names because they are filled from JSON keys of the same
     * names.
     */
    public static class DataBean {
        private int real_name_auth;
        private int age;

        public int getReal_name_auth() {
            return real_name_auth;
        }

        public int getAge() {
            return age;
        }
    }
}
