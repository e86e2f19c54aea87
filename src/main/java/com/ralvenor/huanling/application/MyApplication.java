package com.ralvenor.huanling.application;

import android.app.Application;
import android.content.Context;

import com.baidu.coopsdk.BDCoopSdk;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

/**
 * The app's Application: keeps the app context for the parts that have no other, and starts the
 * log and the channel SDK.
 */
public class MyApplication extends Application {
    /** The game screen that runs now. */
    public static Context curContext;
    /**
     * This is null until onCreate runs.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the channel SDK starts, so that Preferences can reach it.
        appContext = getApplicationContext();
        Logger.addLogAdapter(new AndroidLogAdapter());
        // Long.parseLong throws NumberFormatException when APP_ID is not a number, which stops the
        // app at start.
        BDCoopSdk.onApplicationCreate(this, Long.parseLong(Constants.APP_ID), Constants.APP_KEY);
    }
}
