/*
 * Callbacks for a download, split between transport errors, responses carrying progress, and HTTP
 * error codes.
 */
package com.galmeren.jypublictoolslib.http.download;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;

/**
 * @Description:    下载回调监听
 */
public interface HttpDownListener {

    void onFailure(Call call, IOException e);

    /**
     * Also carries total and downloaded sizes.
     */
    void onResponse(Call call, Response response, long total_size, long downloaded_size);


    void onFailure(int responseCode, String responseMsg);

}
