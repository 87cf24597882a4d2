// Stand-in for the RongCloud IM kit's RongContext: the kit's context (the application's, wrapped)
// and the kit's cache of user info by user id. Created once by RongIM.init; later init calls keep
// the first context and its cache.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private final Map<String, UserInfo> mUserInfoCache = new ConcurrentHashMap<String, UserInfo>();

    private RongContext(Context base) {
        super(base);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            Context application = context.getApplicationContext();
            sInstance = new RongContext(application != null ? application : context);
        }
    }

    /** Null until init has run. */
    public static synchronized RongContext getInstance() {
        return sInstance;
    }

    public Map<String, UserInfo> getUserInfoCache() {
        return mUserInfoCache;
    }
}
