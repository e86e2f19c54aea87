/*
 * Declares the log calls the SDK makes. Each sendLog overload names the log and answers through a
 * JYGCallback, adding an account, or a type and role, where the log needs them. Ad flow logs carry
 * an AdFlowsBean, and the logout log takes no callback.
 */
package com.galmeren.jygeneralimp.mvp.presenter;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.AdFlowsBean;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jypublictoolslib.bean.UserData;

/**
 * Sends the SDK's event logs to the server, each under its log name.
 */
public interface LogPresenter {

    void sendLog(Context context, String log, JYGCallback sendLogCB);

    void sendLog(Context context, String log, UserData userData, JYGCallback sendLogCB);

    /**
     * JYPluginLogic passes the log name as the type too, for example create_role for both.
     */
    void sendLog(Context context, String log, String type, JYRoleParam jyRoleParam, JYGCallback sendLogCB);

    void sendadFlows(Context context, String log, String type, JYRoleParam jyRoleParam, AdFlowsBean jyAdFlowsBean, JYGCallback sendLogCB);

    void sendLogoutLog(Context context, String log);
}
