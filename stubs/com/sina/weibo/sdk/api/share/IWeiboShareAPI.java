/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI: the share calls that WBShareActivity makes.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean isWeiboAppInstalled();

    /** Hands the text to the Weibo app's share screen; false when it could not be sent. */
    boolean sendRequest(Activity activity, String text);
}
