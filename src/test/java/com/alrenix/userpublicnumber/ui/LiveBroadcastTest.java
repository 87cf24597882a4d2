/*
 * Drives the host's live flow end to end under Robolectric, against a local backend and an
 * in-process IM server. The flow covers preparing a live on the start screen, streaming and
 * receiving chat-room messages on the broadcast screen, opening a watcher's card, and ending the
 * live into the summary screen. setUp resets the shared singletons and the IM server, then signs
 * the host in and connects them to IM before any screen opens. broadcast() chains the start screen
 * into a running broadcast screen and waits until the watcher list has arrived. Anything that
 * depends on background work or server answers is awaited through Session.waitFor rather than
 * asserted at once.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralviria.recordlib.service.core.RecordClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imkit.RongIM;
import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;
import it.sephiroth.android.library.widget.HListView;

@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    /**
     * Backend started fresh for each test; tests post to it afterwards to check what the screens
     * changed on the server.
     */
    private BackendServer mBackend;
    /**
     * Signed-in host; its user id is the member id looked for in chat rooms, and its token
     * authorizes the checking posts.
     */
    private UserComponment mHost;

    @Before
    public void setUp() throws Exception {
        // The singletons and the IM server are cleared before the backend starts, so the sign-in
        // below begins without state from an earlier test.
        TestSupport.resetSingletons();
        InProcessImServer.reset();
        mBackend = TestSupport.startBackend();
        mHost = Session.signIn(mBackend, "13800000021", "Mia");
        // The IM connection needs the component returned by signIn, so it must follow it.
        Session.connectIm(mHost);
        // As the sign-in screens do once connected: the app's own chat messages.
        RongIMClient.registerMessageType(WJGIFTMessage.class);
        RongIMClient.registerMessageType(WJComeMessage.class);
        RongIMClient.registerMessageType(WJLikeMessage.class);
    }

    @After
    public void tearDown() {
        // The receive listener is static; clearing it before the IM server reset keeps a listener
        // set by this test's screen from outliving the test.
        RongIM.setOnReceiveMessageListener(null);
        InProcessImServer.reset();
        TestSupport.stopBackend(mBackend);
    }

    @Test
    public void aLiveIsPreparedWithItsAgreementThenOpenedOnTheServerNamedAfterTheHostWhenUntitled() throws Exception {
        LiveStartActivity start = Robolectric.buildActivity(LiveStartActivity.class).setup().get();
        // The rule link starts the agreement screen; the test builds that screen from the started
        // intent, checks its title, and checks that ll_back finishes it.
        start.findViewById(R.id.tv_rule).performClick();
        Intent rules = shadowOf(start).getNextStartedActivity();
        LingeProtocolActivity protocol = Robolectric.buildActivity(LingeProtocolActivity.class, rules).setup().get();
        assertEquals(protocol.getString(R.string.linge_protocol_title), text(protocol, R.id.tv_main_title_info));
        protocol.findViewById(R.id.ll_back).performClick();
        assertTrue(protocol.isFinishing());

        // No title typed: the live is named after the host.
        Intent living = startLive(start, "  ");
        // Launching the broadcast screen finishes the start screen.
        assertTrue(start.isFinishing());
        // The push address travels in the extra keyed by LiveStartActivity.URL, and the chat room
        // id travels beside it.
        assertTrue(living.getStringExtra(LiveStartActivity.URL).startsWith("rtmp://live-push.example/live/u"));
        assertTrue(living.getStringExtra("chatRoomId").length() > 0);
        // A title of only spaces counts as none, so the live listed by /near/newVideo carries the
        // host's nickname followed by a fixed suffix instead.
        assertTrue(Session.post(mBackend, "/near/newVideo", "token", mHost.getWanjiaToken()).contains("\"title\":\"Mia正在直播\""));
    }

    @Test
    public void theBroadcastStreamsAndShowsChatLikesGiftsAndComersAsTheyArrive() throws Exception {
        LivingActivity living = broadcast().get();
        String room = living.getIntent().getStringExtra("chatRoomId");
        // The stream must be pushing, and the host must be a room member, before messages are
        // sent, so the screen is already listening when they arrive.
        Session.waitFor("the stream", () -> streaming(living));
        Session.waitFor("the host in the room",
                () -> InProcessImServer.getChatRoomMembers(room).contains(String.valueOf(mHost.getUser().getId())));

        UserComponment olly = Session.register(mBackend, "13800000022", "Olly");
        String ollyId = String.valueOf(olly.getUser().getId());
        // The second user's first account, serialized with Gson, rides on every message; the
        // screen takes the sender's name shown in each line from it.
        String ollyJson = new Gson().toJson(olly.getmAccountInfoList().get(0));
        ViewGroup screen = (ViewGroup) living.findViewById(R.id.parent);
        // The child count before any message lets the last wait see the floating heart removed
        // again.
        int views = screen.getChildCount();
        // hearts[0] counts the views added to the screen from here on; the single like below
        // should add exactly one.
        int[] hearts = Session.countAdded(screen);
        TextMessage hello = TextMessage.obtain("hello");
        hello.setExtra(ollyJson);
        // The sending order fixes the chat positions: the arrival first, then the text, the like
        // and the gift at positions 1 to 3.
        InProcessImServer.sendAs(ollyId, Conversation.ConversationType.CHATROOM, room, new WJComeMessage("来了", 0, ollyJson));
        InProcessImServer.sendAs(ollyId, Conversation.ConversationType.CHATROOM, room, hello);
        InProcessImServer.sendAs(ollyId, Conversation.ConversationType.CHATROOM, room, new WJLikeMessage("", 1, ollyJson));
        InProcessImServer.sendAs(ollyId, Conversation.ConversationType.CHATROOM, room, new WJGIFTMessage("玫瑰", 3, ollyJson));

        ListView chat = (ListView) living.findViewById(R.id.lv_discuss_content);
        // Four lines, one per message, and they appear only after background delivery, hence the
        // wait.
        Session.waitFor("the chat lines", () -> chat.getAdapter().getCount() == 4);
        assertEquals("      Olly : hello", line(chat, 1));
        assertEquals("      Olly" + living.getString(R.string.dianliang_aixin), line(chat, 2));
        assertEquals("      Olly : 送出了一个玫瑰", line(chat, 3));
        // The arrival adds one head to the watcher row.
        assertEquals(1, ((HListView) living.findViewById(R.id.hsv_picture)).getAdapter().getCount());
        View gift = living.findViewById(R.id.ll_gift_top);
        assertEquals(View.VISIBLE, gift.getVisibility());
        // The gift banner shows the sender's name and the gift text on two lines.
        assertEquals("Olly\n送出了一个玫瑰", text(gift, R.id.tv_gift_content_top));
        assertEquals(1, hearts[0]); // the like's heart
        // Once the heart has floated up it is removed, bringing the child count back to the value
        // taken before sending.
        Session.waitFor("the heart gone when it has floated up", () -> screen.getChildCount() == views);
    }

    @Test
    public void theHostOpensAWatchersCardFromTheirHeadFollowsThemAndSeesWhoGaveMost() throws Exception {
        UserComponment olly = Session.register(mBackend, "13800000023", "Olly");
        // The gift of 30 is recorded before the broadcast starts, so the contributors list opened
        // later has exactly one giver.
        mBackend.addGift(olly.getUser().getId(), mHost.getUser().getId(), 30);
        LivingActivity living = broadcast().get();
        String room = living.getIntent().getStringExtra("chatRoomId");
        Session.waitFor("the host in the room",
                () -> InProcessImServer.getChatRoomMembers(room).contains(String.valueOf(mHost.getUser().getId())));
        // Only the arrival message is needed here; it is what puts the watcher's head into the
        // row.
        InProcessImServer.sendAs(String.valueOf(olly.getUser().getId()), Conversation.ConversationType.CHATROOM, room,
                new WJComeMessage("来了", 0, new Gson().toJson(olly.getmAccountInfoList().get(0))));
        HListView heads = (HListView) living.findViewById(R.id.hsv_picture);
        Session.waitFor("the watcher's head", () -> heads.getAdapter().getCount() == 1);

        ((ViewGroup) heads.getChildAt(0)).getChildAt(0).performClick();
        ListView card = ((PullToRefreshListView) living.findViewById(R.id.lv_blog)).getRefreshableView();
        // The card's adapter is set only once the watcher's account has loaded.
        Session.waitFor("the card", () -> card.getAdapter() != null);
        assertEquals(View.VISIBLE, living.findViewById(R.id.ll_account_home).getVisibility());
        View row = cardRow(card);
        assertEquals("Olly", text(row, R.id.tv_user_name));
        row.findViewById(R.id.ll_attention).performClick();
        // cardRow is called again inside the wait because a fresh row reflects the adapter's
        // current data, and the follow label changes only after the server answers.
        Session.waitFor("the follow", () -> living.getString(R.string.already_attention).equals(text(cardRow(card), R.id.tv_attention)));
        // The follow is checked on the server too: the host account's attention list now includes
        // the watcher.
        assertTrue(Session.post(mBackend, "/friends/attentionList", "token", mHost.getWanjiaToken(),
                "accountId", mHost.getmAccountInfoList().get(0).getId()).contains("Olly"));

        // ll_gongxiang_bang opens the givers list, which loads from the gift recorded before the
        // broadcast.
        living.findViewById(R.id.ll_gongxiang_bang).performClick();
        ListView givers = (ListView) living.findViewById(R.id.lv_other_giftslist);
        Session.waitFor("the givers", () -> givers.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, living.findViewById(R.id.include_gift_list).getVisibility());
        assertTrue(text(givers.getAdapter().getView(0, null, givers), R.id.tv_head_username).contains("Olly"));
    }

    @Test
    public void endingTheLiveClosesItEverywhereAndTheSummaryShowsTheViewersLastShown() throws Exception {
        // The controller is kept so the test can drive the closing lifecycle itself after the
        // screen finishes.
        ActivityController<LivingActivity> controller = broadcast();
        LivingActivity living = controller.get();
        String room = living.getIntent().getStringExtra("chatRoomId");
        Session.waitFor("the stream", () -> streaming(living));

        // Closing asks for confirmation; ll_ok in the latest dialog confirms, and idling the main
        // looper runs the posted work.
        living.findViewById(R.id.iv_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(living.isFinishing());
        // As Android does once the screen finishes, before the server has answered.
        controller.pause().stop().destroy();
        // The clock stands still here, so the count shown can't move on before the summary is opened.
        Intent[] next = new Intent[1];
        // The loop waits up to ten seconds of real time, sleeping 20 ms and running main-looper
        // tasks each round, because the summary is started on the application and only after the
        // server answers.
        long end = System.currentTimeMillis() + 10000;
        while ((next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the summary", next[0]);
        assertEquals(LiveCompleteActivity.class.getName(), next[0].getComponent().getClassName());
        // The viewer count handed to the summary is the value the broadcast screen kept as the tag
        // of tv_online_count.
        assertEquals(living.findViewById(R.id.tv_online_count).getTag(), next[0].getIntExtra("viewers", -1));
        Session.waitFor("the stream's end", () -> !streaming(living));
        // The ended live, titled On air by broadcast(), is no longer listed as a new video.
        assertFalse(Session.post(mBackend, "/near/newVideo", "token", mHost.getWanjiaToken()).contains("On air"));

        // The first message left in the room is the host's own come message, with come type 1
        // rather than the 0 that arrivals use.
        Message hostOut = InProcessImServer.getChatRoomMessages(room).get(0);
        assertEquals(1, ((WJComeMessage) hostOut.getContent()).getComeType());
        assertFalse(InProcessImServer.getChatRoomMembers(room).contains(String.valueOf(mHost.getUser().getId())));

        Activity summary = Robolectric.buildActivity(LiveCompleteActivity.class, next[0]).setup().get();
        // The summary shows the same viewer count it was handed.
        assertEquals(String.valueOf(next[0].getIntExtra("viewers", -1)), text(summary, R.id.tv_view_people));
        // ll_ta_home stays hidden on this summary.
        assertEquals(View.GONE, summary.findViewById(R.id.ll_ta_home).getVisibility());
        summary.findViewById(R.id.ll_return).performClick();
        assertTrue(summary.isFinishing());
    }

    /** Types the title and starts the live as the host would; returns how the broadcast screen is opened. */
    private Intent startLive(LiveStartActivity start, String title) throws Exception {
        ((EditText) start.findViewById(R.id.et_title)).setText(title);
        // The screen is started only after server work, so the started intent is awaited; the
        // one-element array lets the lambda hand it back, since a lambda can only capture
        // effectively final locals.
        start.findViewById(R.id.ll_start_live).performClick();
        Intent[] next = new Intent[1];
        Session.waitFor("the broadcast screen", () -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        assertEquals(LivingActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Builds a running broadcast screen titled On air and returns its controller so tests can
     * drive its lifecycle.
     */
    private ActivityController<LivingActivity> broadcast() throws Exception {
        LiveStartActivity start = Robolectric.buildActivity(LiveStartActivity.class).setup().get();
        ActivityController<LivingActivity> controller =
                Robolectric.buildActivity(LivingActivity.class, startLive(start, "On air")).setup();
        // The preview surface comes up: the camera setup waits for it.
        GLSurfaceView preview = (GLSurfaceView) controller.get().findViewById(R.id.camera_preview);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated with the same fake holder, standing in for
        // the surface the camera setup waits on.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The server's list of watchers replaces the heads shown, so comers are sent after it came.
        Session.waitFor("the watchers", () -> ReflectionHelpers.getField(controller.get(), "mVideoUsersAccountList") != null);
        return controller;
    }

    /** Whether the streaming kit is pushing the host's stream. */
    private static boolean streaming(LivingActivity living) {
        // The push state is reached through two private fields: mStreamer, then that object's
        // client.
        RecordClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(living, "mStreamer"), "client");
        return client.isStreaming();
    }

    /**
     * The first position after the header views is the card's first data row; passing a null
     * convertView builds a fresh row from the adapter's current data.
     */
    private static View cardRow(ListView card) {
        return card.getAdapter().getView(card.getHeaderViewsCount(), null, card);
    }

    /**
     * Builds a fresh row for the position and returns the text of its tv_name view, where each
     * chat line is rendered.
     */
    private static String line(ListView chat, int position) {
        View row = chat.getAdapter().getView(position, null, chat);
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Text of the TextView with this id in the activity; the overload below looks the id up under
     * a view instead.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
