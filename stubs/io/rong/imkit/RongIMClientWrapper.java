// Stand-in for the RongCloud IM kit's RongIMClientWrapper: the kit's way to set listeners on the
// IM client. Its receive listener is called for every received message, next to the one set with
// RongIM.setOnReceiveMessageListener; its connection status listener is the client's.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;

public class RongIMClientWrapper {

    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;

    private RongIMClientWrapper() {
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
    }

    static RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
        return sReceiveMessageListener;
    }
}
