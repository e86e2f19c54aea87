/*
 * Receives in-app anti-addiction timer broadcasts and, when a session has timed out, shows a
 * blocking tips dialog that depends on the user's verification state. onReceive copies the intent
 * extras into fields that the later button handlers read, so each dialog acts on the most recent
 * broadcast's token, message and context. force_anti is pushed in beforehand through setForce_anti
 * and passed to the identity check dialog opened from the visitor prompt. Both prompts first clear
 * managed dialogs through DialogManager and then stop the online timer.
 */
package com.galmeren.jysdklib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;
import com.galmeren.jysdklib.callback.CallbackManager;
import com.galmeren.jysdklib.ui.dialog.DialogManager;
import com.galmeren.jysdklib.ui.dialog.IdCheckDialog;
import com.galmeren.jypaylib.ui.dialog.TipsDialog;

public class AntiAddictionBroadcast extends BroadcastReceiver {
    /**
     * Context of the latest broadcast; the click handlers use it for logout and for the identity
     * dialog.
     */
    private Context mContext;
    private static volatile AntiAddictionBroadcast antiAddictionBroadcast = null;

    private int real_name_auth;
    private int is_timeout;
    private int age;
    private String access_token;
    private String msg;
    private boolean is_login_type;
    private int force_anti;

    /**
     * Called at login from CallbackManager so the identity dialog opened from the visitor prompt
     * gets the same force_anti value as the login-time dialog.
     */
    public void setForce_anti(int force_anti) {
        this.force_anti = force_anti;
    }

    /**
     * Lazily creates one shared receiver with double-checked locking; the volatile field keeps
     * other threads from seeing a partly built instance. The lock is taken on JYGLogicImp's class
     * object.
     */
    public static AntiAddictionBroadcast getInstance() {
        if (antiAddictionBroadcast == null) {
            synchronized (JYGLogicImp.class) {
                if (antiAddictionBroadcast == null) {
                    antiAddictionBroadcast = new AntiAddictionBroadcast();
                }
            }
        }
        return antiAddictionBroadcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        // Missing int extras default to -1 and the boolean to false, so an intent without
        // real_name_auth or is_timeout is ignored by the check below.
        real_name_auth = intent.getIntExtra("real_name_auth", -1);
        is_timeout = intent.getIntExtra("is_timeout", -1);
        age = intent.getIntExtra("age", -1);
        access_token = intent.getStringExtra("access_token");
        msg = intent.getStringExtra("msg");
        is_login_type = intent.getBooleanExtra("is_login_type", false);
        // Only is_timeout == 1 acts: real_name_auth 0 shows the visitor prompt and 1 shows the
        // underage prompt; any other combination, e.g. is_timeout 0, does nothing. The single |
        // evaluates both comparisons.
        if (real_name_auth == -1 | is_timeout == -1) {
        } else {
            if (is_timeout == 1) {
                if (real_name_auth == 0) {
                    // 游客
                    showVisitorView(context);
                } else if (real_name_auth == 1) {
                    // 未成年
                    showUnderageView(context);
                }
            }
        }
    }


    /**
     * Shows a cancelable identity check dialog for the token from the last broadcast, without
     * setting a force_anti value.
     */
    private void showIdCheckDialog() {
        IdCheckDialog idCheckDialog = new IdCheckDialog(mContext);
        idCheckDialog.setUseData(access_token);
        idCheckDialog.setCancelable(true);
        idCheckDialog.show();
    }


    /**
     * Visitor prompt: the positive button opens a non-cancelable identity check dialog with the
     * stored token and force_anti, while the negative handler logs the user out through the plugin
     * logic and the shared logout callback.
     */
    private void showVisitorView(Context context) {
        DialogManager.getInstance().removeDialog();
        // setCancelable(false) is applied to the Dialog returned by show(), so the back key cannot
        // close the prompt.
        new TipsDialog.Builder(context)
                .setBody(msg)
                .setTitle("温馨提示")
                .setPositiveButton("认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        IdCheckDialog idCheckDialog = new IdCheckDialog(mContext);
                        idCheckDialog.setSkipListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        idCheckDialog.setUseData(access_token);
                        idCheckDialog.setForce_anti(AntiAddictionBroadcast.this.force_anti);
                        idCheckDialog.setCancelable(false);
                        idCheckDialog.show();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JYPluginLogic.getInstance().logout(mContext, CallbackManager.logoutCallBack);
                dialog.dismiss();
            }
        }).show().setCancelable(false);
        JYGLogicImp.stopTimer();
    }

    /**
     * Underage prompt: the positive handler logs the user out, the negative handler is empty and
     * the dialog is not cancelable, so logout is the only action its handlers take.
     */
    private void showUnderageView(Context context) {
        DialogManager.getInstance().removeDialog();
        new TipsDialog.Builder(context)
                .setBody(msg)
                .setTitle("温馨提示")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JYPluginLogic.getInstance().logout(mContext, CallbackManager.logoutCallBack);
                        dialog.dismiss();
                    }
                }).setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show().setCancelable(false);
        JYGLogicImp.stopTimer();
    }


    /**
     * Listens only for the OnLineTimerManager.request action. On API 33 and later the receiver is
     * registered as not exported, so broadcasts from other apps are not delivered to it; older
     * versions have no such flag.
     */
    public void registerReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OnLineTimerManager.request");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, intentFilter);
        }
    }

    /**
     * Must follow registerReceiver on the same context; Android throws IllegalArgumentException if
     * this receiver is not registered there.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }

}
