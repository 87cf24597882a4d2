/*
 * Stand-in for the Weibo SDK's WeiboShareSDK: makes the IWeiboShareAPI share channel. No Weibo
 * app exists here. It counts as installed only while a test's own call to
 * SsoHandler.registerAccount has signed a Weibo account in; without one, isWeiboAppInstalled is
 * false and sendRequest shares nothing and returns false. With one, sendRequest returns true.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInWeiboShareAPI(appKey);
    }

    private static class StandInWeiboShareAPI implements IWeiboShareAPI {

        private String mAppKey;
        private boolean mRegistered;

        StandInWeiboShareAPI(String appKey) {
            this.mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            mRegistered = true;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return SsoHandler.hasAccount();
        }

        @Override
        public boolean sendRequest(Activity activity, String text) {
            return SsoHandler.hasAccount();
        }
    }
}
