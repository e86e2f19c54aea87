package com.galmeren.jypaylib.bean;

import com.galmeren.general.model.JYPayParam;

/**
 * The pay library's order: the game's pay request (price in cents) with the player's token; it is
 * handed back to the game as JSON, so field names are its keys.
 */
public class JYPayPluginParam extends JYPayParam {
    /**
     * Its name is the JSON key the game reads; renaming it changes that key.
     */
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
