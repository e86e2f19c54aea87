package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Pay result from the channel SDK.
 */
public interface IPayListener {
    void PaySuccess(String orderId);

    void PayFail(String msg);

    void PayCancel(String msg);

    /**
     * extendsInfo is passed on as the channel SDK gives it.
     */
    void CallCarrierPay(String extendsInfo);
}
