package com.galmeren.jysdklib.mvp.model;

/**
 * A token login's request: the account's user id and its saved token.
 */
public class JYSdkLoginRequestData {
    /**
     * Kept as a string here, while the login answer's user_id is an int.
     */
    private String user_id;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    /**
     * The setters return this, so a request can be built in one chain.
     */
    public JYSdkLoginRequestData setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public JYSdkLoginRequestData setToken(String token) {
        this.token = token;
        return this;
    }
}
