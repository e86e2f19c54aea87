package com.galmeren.jysdklib.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.galmeren.jypublictoolslib.utils.ResourcesUtil;
import com.galmeren.jypublictoolslib.utils.ScreenShot;
import com.galmeren.jysdklib.base.SdkBaseActivity;

/**
 * Shows a new guest account's name and password (extras "username" and "password") and, once
 * they are on screen, saves the screen as a picture so that the player keeps them.
 */
public class SdkScreenshotActivity extends SdkBaseActivity {

    private int btn_screenshot_enter_id;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_screenshot");
    }

    @Override
    public void initViews() {
        btn_screenshot_enter_id = ResourcesUtil.getIdId(this, "btn_screenshot_enter");
        TextView tv_account = (TextView) $(ResourcesUtil.getIdId(this, "tv_screenshot_account"));
        TextView tv_password = (TextView) $(ResourcesUtil.getIdId(this, "tv_screenshot_password"));
        // String concatenation shows a missing extra as the text null.
        tv_account.setText("账号：" + getIntent().getStringExtra("username"));
        tv_password.setText("密码：" + getIntent().getStringExtra("password"));
    }

    @Override
    public void initListener() {
        setOnClick($(btn_screenshot_enter_id));
    }

    @Override
    public void initData() {
        // The picture is named jy_account_ plus the username: for "abc" it is jy_account_abc.
        final String username = getIntent().getStringExtra("username");
        // Posted to the window's view, so it runs once the screen is laid out and drawn.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The toast appears only when shotScreen reports success; a failure shows nothing.
                if (ScreenShot.shotScreen(SdkScreenshotActivity.this, "jy_account_" + username)) {
                    showToast("账号密码已截图保存到相册");
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == btn_screenshot_enter_id) {
            // The button only closes the screen; the picture is taken without it.
            finish();
        }
    }
}
