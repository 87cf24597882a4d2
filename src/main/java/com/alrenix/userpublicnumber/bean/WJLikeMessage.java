package com.alrenix.userpublicnumber.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * A like (heart) sent in a chat room. mType 1 marks the sender's first like, which also shows a chat
 * line; later likes only show a heart. content is the line (empty for the default text), extra the
 * sender's account as JSON.
 * The IM service carries it as the JSON that encode writes and the byte[] constructor reads.
 */
public class WJLikeMessage extends MessageContent {
    private String content;
    private int mType;
    private String extra;

    public WJLikeMessage(String content, int mType, String extra) {
        this.content = content;
        this.mType = mType;
        this.extra = extra;
    }

    public WJLikeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", "");
            mType = json.optInt("mType");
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
            json.put("mType", mType);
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

    public void setContent(String content) {
        this.content = content;
    }

    public int getmType() {
        return mType;
    }

    public String getExtra() {
        return extra;
    }
}
