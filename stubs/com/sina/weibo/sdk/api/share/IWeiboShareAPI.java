/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the app's channel to the Weibo app for sharing.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Shares the text through the Weibo app; returns whether it was handed over. */
    boolean sendRequest(Activity activity, String text);
}
