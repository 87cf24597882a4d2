/*
 * Stand-in for the QQ SDK's QQToken: the app id, access token, open id and expiry that a QQ
 * session holds.
 */
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {

    private String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpireTime = 0;

    public QQToken(String appId) {
        this.mAppId = appId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    /**
     * expiresIn counts seconds from now; an unreadable or non-positive count leaves the session
     * expired.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        long seconds = 0;
        try {
            if (!TextUtils.isEmpty(expiresIn)) {
                seconds = Long.parseLong(expiresIn.trim());
            }
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        this.mAccessToken = accessToken;
        this.mExpireTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && !TextUtils.isEmpty(mAccessToken.trim())
                && mExpireTime > System.currentTimeMillis();
    }
}
