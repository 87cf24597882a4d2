package com.alrenix.userpublicnumber.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * The app's own text message: content is the text, extra the sender's account as JSON. It is
 * registered with the IM service at login so that one received can be read; the app sends its chat
 * lines as the IM service's TextMessage.
 * The IM service carries it as the JSON that encode writes and the byte[] constructor reads.
 */
public class WJTextMessage extends MessageContent {
    private String content;
    private String extra;

    public WJTextMessage(String content, String extra) {
        this.content = content;
        this.extra = extra;
    }

    public WJTextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", "");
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

    public String getExtra() {
        return extra;
    }
}
