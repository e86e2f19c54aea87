package com.galmeren.jypaylib.base;

import android.content.Context;
import android.os.Bundle;

/**
 * The pay library's part of the game activity's lifecycle.
 */
public interface IPayOrderManager {

    /**
     * Takes a Context, so the game's Activity can be passed straight through.
     */
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);
}
