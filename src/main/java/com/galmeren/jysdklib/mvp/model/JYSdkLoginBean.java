/*
 * Holds a login or registration answer as read-only fields: a code, a message, a handback_data
 * string and a nested DataBean with the account's id, names, two tokens, email, phone and several
 * int flags. No method in the class sets a field, so any field that is never filled reads as null,
 * or 0 for an int.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * The server's answer to a login or registration: the account and its tokens.
 */
public class JYSdkLoginBean {
    private int code;
    private String message;
    private String handback_data;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getHandback_data() {
        return handback_data;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The account part of the answer. Its user_id is an int here, while JYSdkLoginRequestData
     * carries user_id as a String, so a token login built from this value needs a conversion.
     */
    public static class DataBean {
        private int user_id;
        private String user_name;
        private String nick_name;
        private String access_token;
        private String oauth_token;
        private int is_adult;
        private int is_real_name_auth;
        private String email;
        private String mobile_phone;
        private int force_anti;

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getOauth_token() {
            return oauth_token;
        }

        public int getIs_adult() {
            return is_adult;
        }

        public int getIs_real_name_auth() {
            return is_real_name_auth;
        }

        public String getEmail() {
            return email;
        }

        public String getMobile_phone() {
            return mobile_phone;
        }

        public int getForce_anti() {
            return force_anti;
        }
    }
}
