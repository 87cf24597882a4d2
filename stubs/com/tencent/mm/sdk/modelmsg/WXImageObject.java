/*
 * Stand-in for the WeChat SDK's WXImageObject: a picture to share, by its local file path.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    public String imagePath;

    public WXImageObject() {
    }
}
