/*
 * Wraps the coop SDK's game-exit flow and tells the caller's IExitListener only when that flow
 * reports success.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.baidu.coopsdk.BDCoopCommonCallback;
import com.baidu.coopsdk.BDCoopSdk;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;

public class SDKExit {

    public static void sdkExit(Activity act,IExitListener listener) {
        BDCoopSdk.onGameExit(act, new BDCoopCommonCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                listener.exitListener();
            }

            // A failed exit is dropped, so the listener is not called.
            @Override
            public void onFailed(int errCode, String errMsg) {

            }
        });
    }

}
