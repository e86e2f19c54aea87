/*
 * Base activity for games. It forwards most lifecycle events to the IXLEREX singleton, registers
 * itself as the SDK listener and starts login on create. The listener callbacks are empty except
 * exit, which finishes the activity. Back presses go to the coop SDK's exit flow instead of the
 * default handling.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;

/**
 * Base game activity that connects lifecycle events and callbacks to IXLEREX. Subclasses override
 * the callbacks they need.
 */
public class SDKBaseActivity extends Activity implements ISDKListener {

    /**
     * setListener runs before Login so login callbacks reach this activity; sdkInit and
     * IXLEREX.onCreate have empty bodies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IXLEREX.getInstance().sdkInit(this);
        IXLEREX.getInstance().onCreate(this);
        IXLEREX.getInstance().setListener(this);
        IXLEREX.getInstance().Login(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IXLEREX.getInstance().onStart(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        IXLEREX.getInstance().onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        IXLEREX.getInstance().onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        IXLEREX.getInstance().onStop(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IXLEREX.getInstance().onRestart(this);

    }

    /**
     * super is not called, so back does not finish the activity directly; the activity closes only
     * through exit after a successful SDK exit.
     */
    @Override
    public void onBackPressed() {
        IXLEREX.getInstance().onBackPressed(this);
        
    }

    @Override
    protected void onDestroy() {
        // IXLEREX is told before super.onDestroy, while the activity is still valid.
        IXLEREX.getInstance().onDestroy(this);

        super.onDestroy();
    }
    /**
     * Only the platform behaviour runs here; IXLEREX.onNewIntent and onActivityResult are not
     * called.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * 登录回调
     */
    @Override
    public void LoginSuccess(String userName, String user_id, String session_time) {

    }

    @Override
    public void LoginFail(String msg, int code) {

    }

    @Override
    public void PaySuccess(String pay_id) {

    }

    @Override
    public void PayFail(String msg, int code) {

    }

    @Override
    public void PayCancel() {

    }

    @Override
    public void CallCarrierPay() {

    }

    @Override
    public void ReLoginSuccess(String user_name, String user_id) {

    }

    /**
     * Reached from onBackPressed through IXLEREX when the coop SDK's exit succeeds.
     */
    @Override
    public void exit() {
        finish();
    }

    @Override
    public void exitanCancel() {

    }

    @Override
    public void goodsLssue(String productId, String productName, String desc) {

    }
}
