package com.baidu.coopsdk.request;

import com.baidu.coopsdk.device.RsaKeyHolder;

/**
 * Process-wide app, channel and session settings that every request is built with. Holder.INSTANCE,
 * DefaultHolder.DEFAULT and Request.defaultParam are the same object, so what BDCoopSdk sets is
 * what the requests see.
 */
public final class SdkConfig {
    /**
     * Plain fields: set them before requests are submitted so that worker threads see them.
     */
    public long appId;
    public String appKey;
    public String channelId;
    public String channelSdkVersion;
    public String oaid;
    public RsaKeyHolder keyHolder;
    /**
     * volatile, so a session set on one thread is seen by requests running on worker threads.
     */
    private volatile SessionKeys session;

    public static final class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }

    public static final class DefaultHolder {
        public static final SdkConfig DEFAULT = Holder.INSTANCE;
    }

    public static final class Request {
        public static final SdkConfig defaultParam = Holder.INSTANCE;
    }

    /**
     * null until the device handshake has answered, and again after each application start.
     */
    public SessionKeys getSession() {
        return session;
    }

    public void setSession(SessionKeys session) {
        this.session = session;
    }
}
