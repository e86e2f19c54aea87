package com.ixlerex.tzchannellibrary.ixlerex.listener;

/**
 * What IXLEREX tells the game: login, pay, exit and goods results.
 */
public interface ISDKListener {
    void LoginSuccess(String userName, String user_id, String session_time);

    void LoginFail(String msg, int code);

    void PaySuccess(String pay_id);

    /**
     * Unlike the channel's PayFail, this one carries a code along with the message.
     */
    void PayFail(String msg, int code);

    void PayCancel();

    void CallCarrierPay();

    /**
     * Gives only the name and id, with no session time.
     */
    void ReLoginSuccess(String user_name, String user_id);

    void exit();

    void exitanCancel();

    void goodsLssue(String productId, String productName, String desc);
}
