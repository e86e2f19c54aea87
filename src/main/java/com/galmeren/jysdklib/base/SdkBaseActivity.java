package com.galmeren.jysdklib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galmeren.jypublictoolslib.utils.ToastUtil;

/**
 * Template of the SDK's screens: onCreate sets the layout, then runs initViews, initListener and
 * initData; clicks on views given to setOnClick go to processClick.
 */
public abstract class SdkBaseActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, so findViewById finds the views there.
        setContentView(getLayoutId());
        initViews();
        initListener();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initListener();

    public abstract void initData();

    public abstract void processClick(View v);

    @Override
    public void onClick(View v) {
        processClick(v);
    }

    /**
     * This returns null when the id is not in the layout; callers cast the result.
     */
    public View $(int id) {
        return findViewById(id);
    }

    public void setOnClick(View view) {
        // Every view shares this one listener, so processClick has to tell the views apart by id.
        view.setOnClickListener(this);
    }

    public void showToast(String msg) {
        ToastUtil.showShort(msg);
    }
}
