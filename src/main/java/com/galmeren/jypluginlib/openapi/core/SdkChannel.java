/*
 * A concrete BaseSdkChannel in which every remaining abstract and interface method is left empty.
 */
package com.galmeren.jypluginlib.openapi.core;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * 新渠道接口在这里强制字段
 */
public class SdkChannel extends BaseSdkChannel {

    /**
     * orderIdStr receives the order reply's data JSON from orderParam; this body does nothing with
     * it and never calls the callback.
     */
    @Override
    protected void payParam(Context context, JYPayParam payParam, String orderIdStr, JYGCallback callback) {

    }

    @Override
    public void init(Context context, JYGCallback callback) {

    }

    /**
     * It never calls loginToken, so login state is left as it was.
     */
    @Override
    public void login(Context context, JYGCallback callback) {

    }

    @Override
    public void createRole(Context context, JYRoleParam roleParam) {

    }

    @Override
    public void enterGame(Context context, JYRoleParam roleParam) {

    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam roleParam) {

    }
}
