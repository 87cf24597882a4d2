/*
 * Stand-in for the Weibo SDK's AuthInfo: holds the app key, redirect URL and scope that the
 * sign-in screen passes to SsoHandler. No Weibo service is contacted.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    private String mAppKey;
    private String mRedirectUrl;
    private String mScope;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.mAppKey = appKey;
        this.mRedirectUrl = redirectUrl;
        this.mScope = scope;
    }
}
