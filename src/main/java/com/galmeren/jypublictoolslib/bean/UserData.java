/*
 * Holds one account with every field as a String, is_adult and is_real_name_auth included. The
 * first four fields have getters and setters. The two tokens, the two flags and email have only
 * setters.
 */
package com.galmeren.jypublictoolslib.bean;

/**
 * A logged-in account as it is kept on the device (saved as JSON, so field names are its keys).
 */
public class UserData {
    /**
     * ParamHelper.mapParam puts the last login user's id into the other block of every request, so
     * this value goes to the server with each call.
     */
    private String user_id;
    private String user_name;
    private String nick_name;
    private String mobile_phone;
    private String access_token;
    private String oauth_token;
    private String is_adult;
    private String is_real_name_auth;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public void setIs_adult(String is_adult) {
        this.is_adult = is_adult;
    }

    public void setIs_real_name_auth(String is_real_name_auth) {
        this.is_real_name_auth = is_real_name_auth;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
