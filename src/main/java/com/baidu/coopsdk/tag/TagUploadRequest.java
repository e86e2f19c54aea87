/*
 * Wraps a batch of tags as one request to the game call endpoint. buildBody sorts the batch by
 * creation time and serialises every tag except SilentTag instances under TAGLIST with a shared
 * date format. parseResult marks the result ok when the code is 0.
 */
package com.baidu.coopsdk.tag;

import android.content.Context;

import com.baidu.coopsdk.request.RequestTask;
import com.baidu.coopsdk.request.SdkConfig;
import com.baidu.coopsdk.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TagUploadRequest extends RequestTask {
    private List<TagRecord> tags;

    public static TagUploadRequest create(Context context, List<TagRecord> tags) {
        TagUploadRequest request = new TagUploadRequest(context);
        request.act = 40;
        request.setEncryptType(0);
        request.tags = tags;
        return request;
    }

    private TagUploadRequest(Context context) {
        super(context, "https://coop-api.example/coop/game/call", SdkConfig.DefaultHolder.DEFAULT);
    }

    @Override
    public final JSONObject buildBody(SdkConfig sdkConfig) throws JSONException {
        // Sorts the caller's list in place. The same list object is what TagUploader re-queues or
        // retries on failure.
        Collections.sort(this.tags);
        JSONObject params = new JSONObject();
        params.put("VER", "1.0.0");
        JSONArray tagRecords = new JSONArray();
        // Locale.US keeps the digits ASCII; the time zone is the device default.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (TagRecord tag : this.tags) {
            if (!(tag instanceof SilentTag)) {
                tagRecords.put(tag.toJson(dateFormat));
            }
        }
        params.put("TAGLIST", tagRecords);
        return params;
    }

    @Override
    public final boolean parseResult(SdkConfig sdkConfig, int result, Pair<String, Object> resultObject, JSONObject data) {
        if (result == 0) {
            resultObject.first = "ok";
        }
        // Returns true for every code; TagUploader judges success from request.resultCode instead.
        return true;
    }
}
