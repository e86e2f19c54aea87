/*
 * Starts an Alipay authorization on a new background thread and hands the result to a caller's
 * callback. The public static GetAuthTaskAsync goes through a lazily created instance to
 * inner_AuthTaskAsync, which runs AuthTask.authV2 off the calling thread. When that call returns,
 * its result map goes to DataRedCallBack.redSuccess together with SDK_AUTH_FLAG and the caller's
 * redparams_result string, which is passed through untouched.
 */
package com.galmeren.jypublictoolslib.utils;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class RedenvCashoutUtil {

    /**
     * Fixed value 2, passed as the first argument of every redSuccess call.
     */
    private static final int SDK_AUTH_FLAG = 2;
    private static volatile RedenvCashoutUtil instance;

    private static RedenvCashoutUtil getInstance() {
        if (instance == null) {
            instance = new RedenvCashoutUtil();
        }
        return instance;
    }

    public static void GetAuthTaskAsync(Context ctx,String aliPayuthInfo, String redparams_result, DataRedCallBack callBack) {

        getInstance().inner_AuthTaskAsync(ctx,aliPayuthInfo, redparams_result, callBack);
    }
    private void inner_AuthTaskAsync(Context ctx, final String aliPayuthInfo, final String redparams_result, final DataRedCallBack callBack) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // ctx must be an Activity; otherwise the cast throws a ClassCastException on the
                // worker thread.
                AuthTask authTask = new AuthTask((Activity) ctx);
                // Every double quote is stripped from the auth string before it is passed. authV2
                // blocks until authorization finishes, which is why it runs on its own thread.
                Map<String, String> result = authTask.authV2(aliPayuthInfo.replace("\"", ""), true);
                // Only exceptions thrown by the callback are caught and printed here; exceptions
                // from authV2 are outside this try.
                try {
                    callBack.redSuccess(SDK_AUTH_FLAG, redparams_result, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
    public interface DataRedCallBack {
        void redSuccess(int SDK_AUTH_FLAG,String redparams_result, Map<String, String> result)throws Exception;
    }
}
