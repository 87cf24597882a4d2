package com.alrenix.userpublicnumber.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * A chat room notice that a viewer came in or left (comeType 0: came in, 1: left; the host's
 * closing notice is sent with 1 too). content is the line shown, extra the sender's account as JSON.
 * The IM service carries it as the JSON that encode writes and the byte[] constructor reads.
 */
public class WJComeMessage extends MessageContent {
    private String content;
    private int comeType;
    private String extra;

    public WJComeMessage(String content, int comeType, String extra) {
        this.content = content;
        this.comeType = comeType;
        this.extra = extra;
    }

    public WJComeMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            content = json.optString("content", "");
            comeType = json.optInt("comeType");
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
            json.put("comeType", comeType);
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

    public int getComeType() {
        return comeType;
    }

    public String getExtra() {
        return extra;
    }
}
