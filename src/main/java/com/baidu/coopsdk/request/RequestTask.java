package com.baidu.coopsdk.request;

import android.content.Context;

import com.baidu.coopsdk.util.Pair;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of the coop server: RequestClient posts buildBody's JSON with act to getUrl() and hands
 * the reply's code and data to parseResult, which puts a message in status.first and the result
 * object in status.second.
 */
public abstract class RequestTask {
    protected Context context;
    final String url;
    final SdkConfig config;
    /** operation code the server dispatches on; the device handshake keeps 0 */
    public int act;
    /** code of the last send; 0 is success */
    public int resultCode = -1;
    /**
     * Only copied into the envelope; it stays 0 unless setEncryptType is called.
     */
    int encryptType;

    public RequestTask(Context context, String url, SdkConfig config) {
        this.context = context;
        this.url = url;
        this.config = config;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public String getUrl() {
        return url;
    }

    public abstract JSONObject buildBody(SdkConfig config) throws JSONException;

    /**
     * Subclasses override this to fill status.second; returning false with code 0 makes the client
     * report -1.
     */
    public boolean parseResult(SdkConfig config, int code, Pair<String, Object> status, JSONObject data) {
        return code == 0;
    }

    /**
     * The client's key of the current session, null while there is none.
     */
    public byte[] getSessionKey() {
        // config is set once in the constructor and must not be null.
        SessionKeys session = config.getSession();
        return session == null ? null : session.outKey;
    }

    protected String absentError(String field) {
        return "返回数据缺少" + field;
    }

    protected String formatError(String field) {
        return "返回数据格式错误：" + field;
    }
}
