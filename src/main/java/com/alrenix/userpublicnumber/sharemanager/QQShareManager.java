/*
 * Holds one process-wide Tencent SDK instance and starts the QQ share screen. initShareSdk creates
 * the instance only when none is set, so repeat calls keep the first one, and setmTencent can
 * replace it.
 */
package com.alrenix.userpublicnumber.sharemanager;

import android.content.Context;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.alrenix.userpublicnumber.ui.ShareQQActivity;

public class QQShareManager {

    public static Tencent mTencent;

    public static Tencent getmTencent() {
        return mTencent;
    }

    public static void setmTencent(Tencent mTencent) {
        QQShareManager.mTencent = mTencent;
    }

    public static void initShareSdk(Context mContext){
        if(mTencent == null){
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        }
    }

    /**
     * 启动QQ分享
     * @param context
     */
    public static void startQQShareActivity(Context context,String shareUrl,String imageUrl,int shareType){
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtra("share_type", shareType);
        intent.putExtra("url", shareUrl);
        intent.putExtra("filepath", imageUrl);
        // NEW_TASK lets this start from a context that is not an Activity, such as an application
        // or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
