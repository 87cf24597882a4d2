/*
 * Stand-in for the QQ SDK's UserInfo: the QQ profile request. It answers from the account that a
 * test registered with Tencent.registerAccount; any other session gets onError. No network.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private Context mContext;
    private QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        this.mContext = context;
        this.mToken = token;
    }

    /**
     * Answers before returning; the real UserInfo answers after a network request.
     */
    public void getUserInfo(IUiListener listener) {
        String json = null;
        if (mToken != null && mToken.isSessionValid()) {
            json = Tencent.findUserJson(mToken.getOpenId(), mToken.getAccessToken());
        }
        if (json == null) {
            listener.onError(new UiError("invalid access token"));
            return;
        }
        try {
            listener.onComplete(new JSONObject(json));
        } catch (JSONException e) {
            listener.onError(new UiError(e.getMessage()));
        }
    }
}
