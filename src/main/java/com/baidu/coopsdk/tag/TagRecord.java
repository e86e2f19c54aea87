/*
 * Captures one event tag with its id, creation moments and the access token current at creation,
 * and turns it into the JSON entry of an upload batch. Records sort by the elapsed-realtime clock,
 * so a batch is serialised in creation order.
 */
package com.baidu.coopsdk.tag;

import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.coopsdk.UnionLogger;
import com.baidu.coopsdk.account.AccountHelper;
import com.baidu.coopsdk.util.CompressUtils;
import com.baidu.coopsdk.utils.ServerTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TagRecord implements Comparable {

    private int tagId;
    private long createdTime;
    private long createdElapsed;
    private String accessToken;
    public JSONObject extJson;

    /**
     * The token is read once here, so a tag keeps the token of the user signed in when it was
     * made, even if the account changes before upload.
     */
    protected TagRecord(int id) {
        this.tagId = id;
        this.createdElapsed = SystemClock.elapsedRealtime();
        this.createdTime = System.currentTimeMillis();
        this.accessToken = AccountHelper.getInstance().getAccessToken();
    }

    public static TagRecord create(int id) {
        return new TagRecord(id);
    }

    /**
     * Any exception while filling the object is logged, and the entries added so far are returned.
     * The extra JSON is turned into UTF-8 bytes and compressed under ExtendJson, and only when its
     * text is non-empty.
     */
    public final JSONObject toJson(SimpleDateFormat dateFormat) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("ID", String.valueOf(tagId));
            long adjustTime = ServerTimeUtils.adjustTime(this.createdElapsed);
            obj.put("TIME", dateFormat.format(new Date(adjustTime)));

            if (!TextUtils.isEmpty(this.accessToken)) {
                obj.put("AccessToken", this.accessToken);
            }

            if (this.extJson != null) {

                String json = this.extJson.toString();
                if (!TextUtils.isEmpty(json)) {
                    obj.put("ExtendJson", CompressUtils.compress(json.getBytes("utf-8")));
                }
            }
        } catch (Exception e) {
            UnionLogger.i("tag up data error:" + e.getMessage());
        }

        return obj;
    }

    @Override
    public int compareTo(Object other) {
        TagRecord oth = (TagRecord) other;
        if (this.createdElapsed < oth.createdElapsed) {
            return -1;
        } else if (this.createdElapsed == oth.createdElapsed) {
            return 0;
        }
        return 1;
    }
}
