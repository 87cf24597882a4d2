// Stand-in for the RongCloud IM SDK's UserInfo: the id, display name and portrait the IM service
// shows for a user (kept in RongContext's user info cache).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    /**
     * No getPortraitUri here, unlike the SDK's UserInfo.
     */
    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
