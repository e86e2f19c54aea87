// Stand-in for the Alipay sign-in (authorisation) service, which can't be had here: as a sign-in
// stand-in it never authorises, and answers that the user did not authorise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * Ignores its arguments and always denies, unlike Alipay.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "denied");
        result.put("memo", "user did not authorise");
        result.put("result", "");
        return result;
    }
}
