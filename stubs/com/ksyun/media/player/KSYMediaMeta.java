// Stand-in for the KSY video player's KSYMediaMeta: the connection timings read from the Bundle that
// KSYMediaPlayer.getMediaMeta() returns.
package com.ksyun.media.player;

import android.os.Bundle;

public class KSYMediaMeta {

    public static final String KEY_HTTP_CONNECT_TIME = "http_connect_time";
    public static final String KEY_ANALYZE_DNS_TIME = "analyze_dns_time";

    public long mHttpConnectTime;
    public int mAnalyzeDnsTime;

    /**
     * Reads the timings from a meta bundle; null when there is no bundle (nothing prepared yet).
     */
    public static KSYMediaMeta parse(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        KSYMediaMeta meta = new KSYMediaMeta();
        meta.mHttpConnectTime = bundle.getLong(KEY_HTTP_CONNECT_TIME, 0);
        meta.mAnalyzeDnsTime = bundle.getInt(KEY_ANALYZE_DNS_TIME, 0);
        return meta;
    }
}
