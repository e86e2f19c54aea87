package com.galmeren.jypluginlib.openapi.openapi;

import com.galmeren.general.base.IPluginLogic;
import com.galmeren.jypluginlib.openapi.core.BaseSdkPlugin;
import com.galmeren.jypluginlib.openapi.core.SdkChannel;

/**
 * SDK初始化入口
 */
public class JyGameSdk extends BaseSdkPlugin {

    private JyGameSdk() {
    }

    public static volatile JyGameSdk instance = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both saw null from each building one; volatile keeps a thread from seeing it half
     * built.
     */
    public static JyGameSdk getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null){
                    instance = new JyGameSdk();
                }
            }
        }
        return instance;
    }

    /**
     * Shared monitor for getInstance; it holds no data and exists only to be locked on.
     */
    public static byte[] lock=new byte[0];

    @Override
    protected IPluginLogic getApi() {
        return new SdkChannel();
    }
}
