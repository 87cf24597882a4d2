/*
 * Stand-in for the Weibo SDK's Oauth2AccessToken: the token a Weibo sign-in hands back (uid,
 * access token, refresh token, expiry time in milliseconds), read from the sign-in Bundle.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    public static final String KEY_UID = "uid";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_EXPIRES_IN = "expires_in";
    public static final String KEY_REFRESH_TOKEN = "refresh_token";

    private String mUid = "";
    private String mAccessToken = "";
    private String mRefreshToken = "";
    private long mExpiresTime = 0;

    public Oauth2AccessToken() {
    }

    /**
     * Reads uid, access_token, refresh_token and expires_in (seconds from now) from the Bundle
     * that a sign-in delivers to WeiboAuthListener.onComplete.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(bundle.getString(KEY_UID, ""));
        token.setToken(bundle.getString(KEY_ACCESS_TOKEN, ""));
        token.setRefreshToken(bundle.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresIn(bundle.getString(KEY_EXPIRES_IN));
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && mExpiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public void setToken(String token) {
        this.mAccessToken = token;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    /**
     * Sets the expiry from a count of seconds from now; an empty or unreadable count leaves the
     * token expired.
     */
    public void setExpiresIn(String expiresIn) {
        long seconds = 0;
        try {
            if (!TextUtils.isEmpty(expiresIn)) {
                seconds = Long.parseLong(expiresIn.trim());
            }
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        if (seconds > 0) {
            mExpiresTime = System.currentTimeMillis() + seconds * 1000;
        } else {
            mExpiresTime = 0;
        }
    }
}
