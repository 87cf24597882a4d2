/*
 * Stand-in for the Weibo SDK's WeiboShareSDK: hands out the share API. No Weibo app exists on this
 * device, so the API it gives reports the app as not installed.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean sendRequest(android.app.Activity activity, String text) {
                return false;
            }
        };
    }
}
