package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Login result from the channel SDK.
 */
public interface ILoginListener {
    /**
     * All three values are strings, passed on as the channel SDK gives them.
     */
    void LoginSuccess(String userName, String user_id, String session_time);

    void LoginFail(String msg, int code);
}
