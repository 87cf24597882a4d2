/*
 * Opens WBShareActivity for a Weibo share, either with no extras or with the link in the "url"
 * extra.
 */
package com.alrenix.userpublicnumber.sharemanager;

import android.content.Context;
import android.content.Intent;

import com.alrenix.userpublicnumber.ui.WBShareActivity;

public class WeiboManager {

    /**
     * 启动微博分享
     * @param context
     */
    public static void shareWeiBoOnlyClient(Context context){
        // No NEW_TASK flag is set here, so the context passed in should be an Activity.
        Intent i = new Intent(context, WBShareActivity.class);
        context.startActivity(i);
    }

    public static void shareWeiBoOnlyOnline(Context context,String url){
        Intent i = new Intent(context, WBShareActivity.class);
        i.putExtra("url",url);
        context.startActivity(i);
    }
}
