// Stand-in for the statistics SDK (AppLog, not served by Maven Central): game events, recorded by AppLog.
package com.bytedance.applog;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEvent("register|" + method + "|" + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        AppLog.onEvent("purchase|" + type + "|" + name + "|" + id + "|" + num + "|" + channel + "|"
                + currency + "|" + isSuccess + "|" + amount);
    }
}
