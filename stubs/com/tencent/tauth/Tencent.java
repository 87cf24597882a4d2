/*
 * Stand-in for the QQ SDK's Tencent: the QQ sign-in. No QQ app or server exists here. With no
 * account registered by a test's own call to registerAccount, login answers as a user who
 * cancelled (onCancel). With one registered, login answers onComplete with its open id and access
 * token, and com.tencent.connect.UserInfo answers with its profile. A share counts QQ as
 * installed only while an account is registered; otherwise it reports that QQ isn't installed.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** Lifetime, in seconds, of the tokens this stand-in hands out (90 days). */
    private static final String EXPIRES_IN = "7776000";

    private static String sOpenId;
    private static String sAccessToken;
    private static String sUserJson;

    private QQToken mQQToken;

    private Tencent(String appId) {
        mQQToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Test hook: signs a QQ account in on this device. gender is as QQ gives it ("男" or "女").
     */
    public static synchronized void registerAccount(String openId, String accessToken,
            String nickname, String gender, String figureUrlQq2) {
        JSONObject user = new JSONObject();
        try {
            user.put("nickname", nickname);
            user.put("gender", gender);
            user.put("figureurl_qq_2", figureUrlQq2);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        sOpenId = openId;
        sAccessToken = accessToken;
        sUserJson = user.toString();
    }

    /** Test hook: signs the registered QQ account out again. */
    public static synchronized void clearAccount() {
        sOpenId = null;
        sAccessToken = null;
        sUserJson = null;
    }

    /**
     * The profile JSON of the registered account when open id and token are its own, else null.
     * UserInfo answers with it.
     */
    public static synchronized String findUserJson(String openId, String accessToken) {
        if (sOpenId == null || !sOpenId.equals(openId) || !sAccessToken.equals(accessToken)) {
            return null;
        }
        return sUserJson;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mQQToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mQQToken.setOpenId(openId);
    }

    public boolean isSessionValid() {
        return mQQToken.isSessionValid();
    }

    public QQToken getQQToken() {
        return mQQToken;
    }

    /**
     * Answers at once through the listener: onCancel with no registered account, else onComplete
     * with a JSONObject holding openid, access_token and expires_in. Returns 0.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        String openId;
        String accessToken;
        synchronized (Tencent.class) {
            openId = sOpenId;
            accessToken = sAccessToken;
        }
        if (openId == null) {
            listener.onCancel();
            return 0;
        }
        JSONObject values = new JSONObject();
        try {
            values.put("openid", openId);
            values.put("access_token", accessToken);
            values.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
            return 0;
        }
        listener.onComplete(values);
        return 0;
    }

    /**
     * Shares to a QQ chat. Without a registered account QQ counts as not installed: onError says
     * so and nothing is shared. With one, the share is answered as sent (onComplete).
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // params is ignored here, so a share missing its title or link still completes; QQ shares
        // what params holds.
        answerShare(listener);
    }

    /** Shares to QQ Zone; answered as shareToQQ is. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(listener);
    }

    private static void answerShare(IUiListener listener) {
        boolean installed;
        synchronized (Tencent.class) {
            installed = sOpenId != null;
        }
        if (!installed) {
            listener.onError(new UiError("QQ is not installed"));
            return;
        }
        listener.onComplete(new JSONObject());
    }

    public void logout(Context context) {
        mQQToken.setAccessToken(null, "0");
        mQQToken.setOpenId(null);
    }

    /**
     * login answers at once and starts no screen, so no activity result belongs to it: returns
     * false and calls nothing.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        return false;
    }
}
