/*
 * Stand-in for the Weibo SDK's UsersAPI: the Weibo profile request. It answers from the account
 * that a test registered with SsoHandler.registerAccount; any other uid or token gets
 * onWeiboException. No network.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    private Context mContext;
    private String mAppKey;
    private Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.mContext = context;
        this.mAppKey = appKey;
        this.mAccessToken = accessToken;
    }

    /**
     * Answers before returning; the real UsersAPI answers later, after a network request.
     */
    public void show(long uid, RequestListener listener) {
        String json = null;
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            json = SsoHandler.findUserJson(String.valueOf(uid), mAccessToken.getToken());
        }
        if (json == null) {
            listener.onWeiboException(new WeiboException("invalid access token"));
        } else {
            listener.onComplete(json);
        }
    }
}
