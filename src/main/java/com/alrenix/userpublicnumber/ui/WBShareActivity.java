/*
 * Builds the share message, with the url appended when given, and passes it to the Weibo client,
 * then closes straight away. ACTION_FINISH_ACTIVITY is broadcast on every path, but ACTION_SHARE
 * only when sendRequest returns true.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.utils.Constant;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * 微博分享：把 url（没有时只分享文字）交给微博客户端，结束后通知等待分享的界面
 */
public class WBShareActivity extends BaseActivity {

    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the app with the SDK comes before any install check or request.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        String text = getString(R.string.share_message);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // For example, message "M" with url "u" gives "M u"; with no url the message is sent
            // alone.
            text = text + " " + url;
        }
        // Without the client, the user gets a toast and no request is made.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            Toast.makeText(mContext, getString(R.string.user_not_install_weibo), Toast.LENGTH_LONG).show();
        } else if (mWeiboShareAPI.sendRequest(this, text)) {
            sendBroadcast(new Intent(Constant.ACTION_SHARE));
        }
        sendBroadcast(new Intent(Constant.ACTION_FINISH_ACTIVITY));
        // Closing here ends the screen without waiting for any reply from the client.
        finish();
    }
}
