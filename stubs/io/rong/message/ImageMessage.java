// Stand-in for the RongCloud IM SDK's ImageMessage: an image body naming the picture by a local
// uri (a copy on this device) and a remote uri (where the IM service keeps it). Carried by the
// in-process IM server as JSON.
package io.rong.message;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {

    private Uri localUri;
    private Uri remoteUri;

    /**
     * Reads back what encode wrote.
     */
    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            if (json.has("localUri")) {
                localUri = Uri.parse(json.getString("localUri"));
            }
            if (json.has("remoteUri")) {
                remoteUri = Uri.parse(json.getString("remoteUri"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (localUri != null) {
                json.put("localUri", localUri.toString());
            }
            if (remoteUri != null) {
                json.put("remoteUri", remoteUri.toString());
            }
            return json.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
