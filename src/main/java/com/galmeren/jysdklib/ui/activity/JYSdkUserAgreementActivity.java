/*
 * Shows a fixed layout with one click handled: the goback view closes the activity. initData has
 * nothing to load.
 */
package com.galmeren.jysdklib.ui.activity;

import android.view.View;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jysdklib.base.SdkBaseActivity;

/**
 * 用户协议: shows the user agreement over the registration screen; back closes it.
 */
public class JYSdkUserAgreementActivity extends SdkBaseActivity {

    private int goback_id;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_user_agreement");
    }

    @Override
    public void initViews() {
        // Only the id is kept; the view is looked up again when its listener is set.
        goback_id = ResourcesUtil.getIdId(this, "goback");
    }

    @Override
    public void initListener() {
        setOnClick($(goback_id));
    }

    @Override
    public void initData() {
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == goback_id) {
            finish();
        }
    }
}
