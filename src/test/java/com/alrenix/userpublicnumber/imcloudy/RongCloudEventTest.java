/*
 * Checks that RongCloudEvent's listener sends the "com.alrenix.notifycation.praise" broadcast only
 * for a plain TextMessage whose extra is exactly "praise". It also checks that a screen's own
 * receive listener still sees every message alongside it. setUp records each broadcast action in
 * mPraiseBroadcasts and each received message as "sender:type" in mReceived. It also caches user
 * 8's info before any message is sent.
 */
package com.alrenix.userpublicnumber.imcloudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.bean.WJTextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

@RunWith(RobolectricTestRunner.class)
public class RongCloudEventTest {

    /**
     * Filled by the receiver registered in setUp, which records one action string per praise
     * broadcast.
     */
    private final List<String> mPraiseBroadcasts = new ArrayList<String>();
    /**
     * Each entry has the form "senderId:SimpleClassName", so the test can check both who sent a
     * message and its type.
     */
    private final List<String> mReceived = new ArrayList<String>();
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Clears tokens and queued messages from any earlier test, so the counts below start from
        // zero.
        InProcessImServer.reset();
        mContext = RuntimeEnvironment.getApplication();
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mPraiseBroadcasts.add(intent.getAction());
            }
        }, new IntentFilter("com.alrenix.notifycation.praise"));
        // What a screen sets (as the live rooms do): it sees every message next to RongCloudEvent.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                mReceived.add(message.getSenderUserId() + ":" + message.getContent().getClass().getSimpleName());
                return false;
            }
        });
        // The sender is already known, so no account lookup goes out.
        RongIM.getInstance().refreshUserInfoCache(new UserInfo("8", "Bo", Uri.parse("http://oss.example/h.jpg")));
    }

    @After
    public void tearDown() {
        // The listener is static on RongIM, so it is cleared here to stop it from recording into a
        // later test's lists.
        RongIM.setOnReceiveMessageListener(null);
        InProcessImServer.reset();
    }

    private static TextMessage text(String content, String extra) {
        TextMessage message = TextMessage.obtain(content);
        message.setExtra(extra);
        return message;
    }

    @Test
    public void aPraiseTextFromAnotherUserIsBroadcastAndOtherMessagesAreNot() throws Exception {
        // As the login screens do once connected.
        RongIM.connect(InProcessImServer.issueToken("7"), null);
        RongCloudEvent.getInstance().setOtherListener();
        RongIMClient.registerMessageType(WJTextMessage.class);
        // Running the main looper lets the work posted by connect and listener setup finish before
        // the first message is sent.
        shadowOf(Looper.getMainLooper()).idle();

        // None of these three is a praise: the first is a WJTextMessage even though its extra is
        // "praise", and the other two are TextMessages with a JSON extra and with a null extra.
        InProcessImServer.sendAs("8", Conversation.ConversationType.PRIVATE, "7", new WJTextMessage("hi", "praise"));
        InProcessImServer.sendAs("8", Conversation.ConversationType.PRIVATE, "7", text("nice", "{\"id\":\"a8\"}"));
        InProcessImServer.sendAs("8", Conversation.ConversationType.PRIVATE, "7", text("liked", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, mPraiseBroadcasts.size());

        InProcessImServer.sendAs("8", Conversation.ConversationType.PRIVATE, "7", text("liked", "praise"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mPraiseBroadcasts.size());
        // Four messages reached the screen listener in sending order, broadcast or not, so
        // setOtherListener did not take the place of the listener set in setUp.
        assertEquals("8:WJTextMessage", mReceived.get(0));
        assertEquals(4, mReceived.size());
    }
}
