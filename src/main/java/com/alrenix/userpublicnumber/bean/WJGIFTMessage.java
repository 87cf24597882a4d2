package com.alrenix.userpublicnumber.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * A gift sent in a chat room. content is the gift's name, giftType which gift it is (it picks the
 * icon and animation), extra the sender's account as JSON.
 * The IM service carries it as the JSON that encode writes and the byte[] constructor reads.
 */
public class WJGIFTMessage extends MessageContent {
    private String content;
    private int giftType;
    private String extra;

    public WJGIFTMessage(String content, int giftType, String extra) {
        this.content = content;
        this.giftType = giftType;
        this.extra = extra;
    }

    public WJGIFTMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", "");
            giftType = json.optInt("giftType");
            if (json.has("extra")) {
                extra = json.getString("extra");
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content == null ? "" : content);
            json.put("giftType", giftType);
            if (extra != null) {
                json.put("extra", extra);
            }
            return json.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getContent() {
        return content;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getExtra() {
        return extra;
    }
}
