/*
 * A plain mutable record of an account's identity, credentials, profile and extra JSON data,
 * filled and read directly through public fields. AccountHelper copies coopUserId into userId and
 * token into a new instance for host callbacks, and treats a non-empty userId as signed in.
 */
package com.baidu.coopsdk.account;

import android.net.Uri;

import org.json.JSONObject;

public class UserInfo {
    public String userId;
    public String token;
    public String mSign;
    public String mSignTs;
    public String coopUserId;
    public String nickName;
    public boolean isAdult = false;
    public Uri mHiResImageUri;
    public Uri mIconImageUri;
    public String userName;
    public JSONObject extInfo;

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", mSign='" + mSign + '\'' +
                ", mSignTs='" + mSignTs + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isAdult=" + isAdult +
                ", mHiResImageUri=" + mHiResImageUri +
                ", mIconImageUri=" + mIconImageUri +
                ", userName='" + userName + '\'' +
                ", extInfo=" + extInfo +
                '}';
    }
}
