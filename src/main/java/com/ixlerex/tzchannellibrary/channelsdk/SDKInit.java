/*
 * Init hook with an empty body; coop SDK init runs in SDKLogin.ucSdkLogin.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

public class SDKInit {

    public static void sdkInit(Activity activity) {
    }
}
