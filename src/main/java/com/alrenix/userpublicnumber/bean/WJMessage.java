package com.alrenix.userpublicnumber.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * What the app's own chat messages share: content is the line shown, extra the sender's account as
 * JSON, and most carry one number under their own name (typeKey; null for none).
 * The IM service carries each as the JSON that encode writes and the byte[] constructor reads.
 */
public abstract class WJMessage extends MessageContent {
    private final String typeKey;
    private String content;
    private int type;
    private String extra;

    protected WJMessage(String typeKey, String content, int type, String extra) {
        this.typeKey = typeKey;
        this.content = content;
        this.type = type;
        this.extra = extra;
    }

    protected WJMessage(String typeKey, byte[] data) {
        this.typeKey = typeKey;
        try {
            // Decoded as UTF-8 JSON, the form encode writes; malformed data throws
            // IllegalArgumentException.
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            // A missing content reads as an empty string, never null.
            content = json.optString("content", "");
            if (typeKey != null) {
                // A missing number reads as 0.
                type = json.optInt(typeKey);
            }
            // extra stays null when absent, so it round-trips with encode, which leaves a null
            // extra out.
            if (json.has("extra")) {
                extra = json.getString("extra");
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content == null ? "" : content);
            if (typeKey != null) {
                json.put(typeKey, type);
            }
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

    protected int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
