package com.alrenix.userpublicnumber.sharemanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 微信分享
 * Shares a live show link (web page with the account's title and a thumbnail of the given
 * picture) or a picture to a WeChat chat or the timeline. When the WeChat app is not installed
 * the user is told so and nothing is sent. WeChat's answer reaches wxapi.WXEntryActivity, which
 * reads App.mType 0 as a share.
 */
public class WeiXinManger {

    /**
     * 缩略图最长边（像素），微信要求缩略图小于 32KB
     */
    private static final int THUMB_SIZE = 120;

    /**
     * 分享者的帐户，用于分享标题
     */
    private static AccountInfoBean mAccountInfo;

    /**
     * The account stays in a static field, so every later share uses this nickname until it is
     * replaced. Passing null brings back the default title.
     */
    public static void setAccountInfo(AccountInfoBean accountInfo) {
        mAccountInfo = accountInfo;
    }

    /**
     * 分享直播链接
     *
     * @param url      链接
     * @param filePath 缩略图的本地图片
     * @param scene    0 微信好友，1 朋友圈
     */
    public static void wechatShare(Context context, IWXAPI api, String url, String filePath, int scene) {
        if (!api.isWXAppInstalled()) {
            WindowsToast.makeText(context, context.getString(R.string.user_not_install_weixin)).show();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // The title names the account set by setAccountInfo; without one a general title is used.
        if (mAccountInfo != null && mAccountInfo.getNickname() != null) {
            // adapter_wx_share_title is a format string, and its placeholder receives the
            // nickname.
            msg.title = String.format(context.getString(R.string.adapter_wx_share_title), mAccountInfo.getNickname());
        } else {
            msg.title = context.getString(R.string.adapter_wx_share_title_default);
        }
        msg.description = context.getString(R.string.adapter_wx_share_description);
        // thumbData is null when filePath is null or not a readable picture. The page is then sent
        // without a thumbnail.
        msg.thumbData = buildThumbData(filePath);
        sendMessage(api, msg, "webpage", scene);
    }

    /**
     * 分享图片给微信好友
     */
    public static void wechart2PictureSession(IWXAPI api, String filePath) {
        sharePicture(api, filePath, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片到朋友圈
     */
    public static void wechart2PictureTimeline(IWXAPI api, String filePath) {
        sharePicture(api, filePath, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * filePath is a picture saved on the device; it is null when saving failed, and then nothing
     * is sent.
     */
    private static void sharePicture(IWXAPI api, String filePath, int scene) {
        Context context = App.getInstance();
        if (!api.isWXAppInstalled()) {
            WindowsToast.makeText(context, context.getString(R.string.user_not_install_weixin)).show();
            return;
        }
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = filePath;
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.thumbData = buildThumbData(filePath);
        sendMessage(api, msg, "img", scene);
    }

    private static void sendMessage(IWXAPI api, WXMediaMessage msg, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time suffix keeps request ids distinct between shares.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        // Only scene 1 selects the timeline. Every other value, unknown ones included, sends to a
        // chat.
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // WXEntryActivity reads mType 0 as the answer to a share.
        App.mType = 0;
        api.sendReq(req);
    }

    /**
     * The picture scaled so that its longer side is THUMB_SIZE, as JPEG bytes; null when the file
     * can't be read as a picture.
     */
    private static byte[] buildThumbData(String filePath) {
        if (filePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // When the file is not a picture, outWidth and outHeight stay -1, so this returns null
        // before a full decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decodes at a power-of-two reduction no smaller than the thumbnail, then scales exactly.
        int sample = 1;
        // For example, 4000x3000 stops at sample 32 because 4000/64 is 62. It decodes to about 125
        // pixels wide, and the exact scale below brings that to 120.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return null;
        }
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Math.max(1, ...) keeps a very thin picture from scaling one side to 0 pixels, which
        // createScaledBitmap rejects.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap can return the source itself when the size is unchanged. Recycling it
        // then would also destroy thumb.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumb.recycle();
        return out.toByteArray();
    }
}
