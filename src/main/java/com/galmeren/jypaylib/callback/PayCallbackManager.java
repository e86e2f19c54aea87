package com.galmeren.jypaylib.callback;

/**
 * Holds the game's pay callback: the pay library answers it with strings, 0 and the paid order's
 * JSON, 1 failed, -1 cancelled. Each pay call sets it before the order is placed.
 */
public class PayCallbackManager {
    /**
     * volatile so the double-checked lock never publishes a half-built manager.
     */
    private static volatile PayCallbackManager instance;
    /**
     * One callback for the process: each pay call replaces it, so only the latest pay call is
     * answered.
     */
    private PayCallBack payCallBack;

    private PayCallbackManager() {
    }

    public static PayCallbackManager getInstance() {
        if (instance == null) {
            synchronized (PayCallbackManager.class) {
                if (instance == null) {
                    instance = new PayCallbackManager();
                }
            }
        }
        return instance;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }
}
