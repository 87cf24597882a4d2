/*
 * Starts a QQ share from the intent extras as soon as it is created, and acts as the SDK's
 * IUiListener. Complete, error and cancel all end in done(), which broadcasts
 * ACTION_FINISH_ACTIVITY and closes the screen. Only completion also broadcasts ACTION_SHARE.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.sharemanager.QQShareManager;
import com.alrenix.userpublicnumber.utils.Constant;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ 分享：share_type 0 分享给好友，1 分享到 QQ 空间；url 为链接，filepath 为配图
 */
public class ShareQQActivity extends BaseActivity implements IUiListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before getmTencent is used below.
        QQShareManager.initShareSdk(getApplicationContext());

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String filePath = intent.getStringExtra("filepath");
        Bundle params = new Bundle();
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.share_message));
        params.putString("targetUrl", url);
        // A missing share_type defaults to 0, so only exactly 1 goes to Qzone; any other value
        // shares to a friend.
        if (intent.getIntExtra("share_type", 0) == 1) {
            ArrayList<String> images = new ArrayList<String>();
            // Qzone takes a list of images; a null path leaves the list empty.
            if (filePath != null) {
                images.add(filePath);
            }
            params.putStringArrayList("imageUrl", images);
            QQShareManager.getmTencent().shareToQzone(this, params, this);
        } else {
            // A friend share takes a single local path, which may be null.
            params.putString("imageLocalUrl", filePath);
            QQShareManager.getmTencent().shareToQQ(this, params, this);
        }
    }

    @Override
    public void onComplete(Object response) {
        // ACTION_SHARE is sent before done() so that listeners hear of the success before the
        // finish broadcast.
        sendBroadcast(new Intent(Constant.ACTION_SHARE));
        done();
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(mContext, e.errorMessage, Toast.LENGTH_LONG).show();
        done();
    }

    @Override
    public void onCancel() {
        done();
    }

    private void done() {
        sendBroadcast(new Intent(Constant.ACTION_FINISH_ACTIVITY));
        finish();
    }
}
