/*
 * Coop SDK response callback that starts BDCoopSdk.login on the stored activity when the result
 * code is 0 and ignores any other code.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.baidu.coopsdk.BDCoopSdk;
import com.baidu.coopsdk.IResponse;

class LoginResponse implements IResponse<Void> {
    final Activity act;

    LoginResponse(Activity act) {
        this.act = act;
    }

    @Override
    public void onResponse(int resultCode, String resultDesc, Void extraData) {
        if (resultCode == 0) {
            BDCoopSdk.login(this.act);
        }
    }
}
