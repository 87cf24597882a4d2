/*
 * Stand-in for the Weibo SDK's SsoHandler: the Weibo sign-in. No Weibo app or server exists
 * here. With no account registered by a test's own call to registerAccount, authorize answers
 * as a user who cancelled (onCancel). With one registered, it answers onComplete with that
 * account's uid and access token, which UsersAPI.show then accepts. The Weibo share stand-in
 * (WeiboShareSDK) counts the Weibo app as installed only while an account is registered.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoHandler {

    /** Lifetime, in seconds, of the tokens this stand-in hands out (30 days). */
    private static final String EXPIRES_IN = "2592000";

    private static String sUid;
    private static String sAccessToken;
    private static String sUserJson;

    private Activity mActivity;
    private AuthInfo mAuthInfo;
    private WeiboAuthListener mAuthListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.mActivity = activity;
        this.mAuthInfo = authInfo;
    }

    /**
     * Test hook: signs a Weibo account in on this device. uid must be a number (the app reads it
     * with Long.valueOf); gender is "m" or "f".
     */
    public static synchronized void registerAccount(String uid, String accessToken, String name,
            String gender, String avatarHd, String profileUrl) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", uid);
            user.put("name", name);
            user.put("gender", gender);
            user.put("avatar_hd", avatarHd);
            user.put("profile_url", profileUrl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sUid = uid;
        sAccessToken = accessToken;
        sUserJson = user.toString();
    }

    /** Test hook: signs the registered Weibo account out again. */
    public static synchronized void clearAccount() {
        sUid = null;
        sAccessToken = null;
        sUserJson = null;
    }

    /** Whether a test has registered a Weibo account (the Weibo app then counts as installed). */
    public static synchronized boolean hasAccount() {
        return sUid != null;
    }

    /**
     * The profile JSON of the registered account when uid and token are its own, else null.
     * UsersAPI answers with it.
     */
    public static synchronized String findUserJson(String uid, String accessToken) {
        if (sUid == null || !sUid.equals(uid) || !sAccessToken.equals(accessToken)) {
            return null;
        }
        return sUserJson;
    }

    public void authorize(WeiboAuthListener listener) {
        mAuthListener = listener;
        String uid;
        String accessToken;
        synchronized (SsoHandler.class) {
            uid = sUid;
            accessToken = sAccessToken;
        }
        if (uid == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString(Oauth2AccessToken.KEY_UID, uid);
        values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN, accessToken);
        values.putString(Oauth2AccessToken.KEY_REFRESH_TOKEN, "");
        values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, EXPIRES_IN);
        listener.onComplete(values);
    }

    /**
     * authorize answers at once and starts no screen, so no activity result belongs to it.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
