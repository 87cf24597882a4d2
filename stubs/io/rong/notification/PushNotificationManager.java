// Stand-in for the RongCloud IM SDK's PushNotificationManager: where pushes for this app are
// handed over to be counted as received. It keeps the pushes it was given, in order; with no
// push channel in-process it posts nothing itself.
package io.rong.notification;

import java.util.ArrayList;
import java.util.List;

public class PushNotificationManager {

    private static PushNotificationManager sInstance;

    private final List<PushNotificationMessage> mReceived = new ArrayList<PushNotificationMessage>();

    private PushNotificationManager() {
    }

    public static synchronized PushNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationManager();
        }
        return sInstance;
    }

    public synchronized void onReceivePush(PushNotificationMessage message) {
        mReceived.add(message);
    }
}
