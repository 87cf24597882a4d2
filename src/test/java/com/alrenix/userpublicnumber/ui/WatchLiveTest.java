/*
 * Exercises watching a live stream end to end against a local backend and an in-process IM server,
 * both reset around each test. The onAir and tapLive helpers register a host and a signed-in
 * viewer, put the host on air, open the tab screen's live grid and tap its single tile, recording
 * that tile's chat room. watch then builds the player and waits until the viewer's join message
 * reaches that room. Tests act on the player and compare two views of the same traffic: roomLines
 * reads what the IM server holds for the room, and chatLines reads the player's chat list.
 * Teardown destroys a player a test left alive.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.LiveChartBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.bean.WJTextMessage;
import com.google.gson.Gson;
import com.ksyun.media.player.KSYMediaPlayer;

import it.sephiroth.android.library.widget.AdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** Watching a live from the lists, with chat, likes, gifts, following the host, and the end screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    private BackendServer mBackend;
    /**
     * Host and viewer are registered by onAir on first use, unless a test registered them itself
     * beforehand.
     */
    private UserComponment mHost;
    private UserComponment mViewer;
    private TabManagerActivity mTabs;
    /**
     * Chat room id of the tapped live, set by tapLive and used by roomLines, the member checks and
     * messages sent as the host.
     */
    private String mRoom;
    /**
     * Set by watch so that teardown and the tests can drive the player's lifecycle.
     */
    private ActivityController<VideoPlayerActivity> mPlayer;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Cleared before the backend starts and again on teardown, so rooms and messages from
        // earlier tests are gone.
        InProcessImServer.reset();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        if (mPlayer != null && !mPlayer.get().isDestroyed()) {
            mPlayer.destroy(); // no QoS sampler left running
        }
        RongIM.setOnReceiveMessageListener(null);
        InProcessImServer.reset();
        TestSupport.stopBackend(mBackend);
    }

    @Test
    public void aLiveOpensFromTheListAndThePlayersStatesDriveItsScreen() throws Exception {
        onAir();
        Intent next = tapLive();
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        VideoBean video = (VideoBean) next.getSerializableExtra("video");
        // The stream address handed to the player is the fixed rtmp prefix followed by the video's
        // url.
        assertEquals("rtmp://live-stream.example/live/" + video.getUrl(), next.getStringExtra("urls"));
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, next);
        // Only created, not started: the loading view shows and nothing plays yet.
        VideoPlayerActivity player = controller.create().get();
        assertEquals(View.VISIBLE, player.findViewById(R.id.ll_video_player_loading).getVisibility());
        assertFalse(player(player).isPlaying());

        controller.start().resume().visible();
        // Starting and resuming the player joins the room; after the join the loading view hides,
        // the hearts layer shows and the player plays.
        Session.waitFor("the room joined", () -> roomLines().contains(viewerId() + ":WJComeMessage:joined the room"));
        assertEquals(View.GONE, player.findViewById(R.id.ll_video_player_loading).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_zimu).getVisibility());
        assertTrue(player(player).isPlaying());
        // The player's quality-sampling thread, read by reflection; it must be alive while
        // watching and must end once the screen closes.
        Thread qos = ReflectionHelpers.getField(player, "mQosThread");
        assertTrue(qos.isAlive());
        AdapterView<?> heads = (AdapterView<?>) player.findViewById(R.id.hsv_picture);
        Session.waitFor("the viewers' heads", () -> heads.getAdapter().getCount() == 1); // just mine
        // Pausing the activity pauses playback, and resuming restarts it.
        controller.pause();
        assertFalse(player(player).isPlaying());
        controller.resume();
        assertTrue(player(player).isPlaying());

        player.findViewById(R.id.iv_close).performClick();
        // Waits up to three seconds for the sampler to end after the close button.
        qos.join(3000);
        assertFalse(qos.isAlive());
        assertTrue(player.isFinishing());
        Session.waitFor("leaving the room", () -> roomLines().contains(viewerId() + ":WJComeMessage:left the room"));
        // The viewer is removed from the room's members, not just announced as leaving.
        assertFalse(InProcessImServer.getChatRoomMembers(mRoom).contains(viewerId()));
    }

    @Test
    public void chatGoesBothWaysAndEmptyOrOverlongLinesStayUnsent() throws Exception {
        VideoPlayerActivity player = watch();
        player.findViewById(R.id.iv_message).performClick();
        EditText input = (EditText) player.findViewById(R.id.et);
        input.setText("hello host");
        player.findViewById(R.id.ll_send).performClick();
        // The sent line shows in the player's chat and is stored in the room with the viewer as
        // sender, and the input is cleared.
        Session.waitFor("my line", () -> chatLines(player).contains("hello host"));
        assertTrue(roomLines().contains(viewerId() + ":TextMessage:hello host"));
        assertEquals("", input.getText().toString());

        // A reply from the host, carrying the host's account JSON as extra and injected through
        // the IM server, must reach the player's chat.
        TextMessage answer = TextMessage.obtain("welcome");
        answer.setExtra(hostJson());
        InProcessImServer.sendAs(hostId(), Conversation.ConversationType.CHATROOM, mRoom, answer);
        Session.waitFor("the host's line", () -> chatLines(player).contains("welcome"));

        // The room size is taken here so the two refused sends below can be checked to add
        // nothing.
        int sent = roomLines().size();
        // This line has 38 characters, and the player refuses it with the too-long toast.
        input.setText("this line is far too long for the room");
        player.findViewById(R.id.ll_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(player.getString(R.string.length_too_long), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, roomLines().size());

        // An empty line is refused too; only the unchanged room is checked, not a toast.
        input.setText("");
        player.findViewById(R.id.ll_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, roomLines().size());
    }

    @Test
    public void tapsOnTheVideoSendLikesAndLikesFromOthersShowHearts() throws Exception {
        VideoPlayerActivity player = watch();
        ViewGroup hearts = (ViewGroup) player.findViewById(R.id.rl_zimu);
        int before = hearts.getChildCount();
        // countAdded counts from now on, and before is the child count to return to once the
        // hearts are gone.
        int[] shown = Session.countAdded(hearts);
        View video = player.findViewById(R.id.player_surface);
        // Three taps on the video: each shows a heart, yet the checks expect a single chat line
        // for them and at least one like in the room. A like's content is empty, so its room line
        // ends with the colon.
        for (int i = 0; i < 3; i++) {
            video.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        Session.waitFor("my like", () -> roomLines().contains(viewerId() + ":WJLikeMessage:"));
        assertEquals(3, shown[0]);
        assertTrue(chatLines(player).contains(" lit a heart"));

        // A like from the host adds a fourth heart and a second chat line.
        InProcessImServer.sendAs(hostId(), Conversation.ConversationType.CHATROOM, mRoom,
                new WJLikeMessage("", 1, hostJson()));
        Session.waitFor("the host's heart", () -> shown[0] == 4);
        assertEquals(2, chatLines(player).stream().filter(" lit a heart"::equals).count());
        // Each heart is removed after floating up, bringing the child count back to its value
        // before the taps.
        Session.waitFor("the hearts gone when they have floated up", () -> hearts.getChildCount() == before);
    }

    @Test
    public void aGiftIsPaidFromTheBalanceAndADearerOneIsRefused() throws Exception {
        // Registered here, so onAir skips registration, letting a gift be added and 10 exchanged
        // into the viewer's balance before watching.
        mHost = Session.register(mBackend, "13800000001", "host");
        mViewer = Session.signIn(mBackend, "13800000002", "viewer");
        mBackend.addGift(mHost.getUser().getId(), mViewer.getUser().getId(), 10);
        Session.post(mBackend, "/account/exchangeIncome", "token", mViewer.getWanjiaToken(), "count", "10");
        VideoPlayerActivity player = watch();
        // The player keeps the balance as the tag of its send view, which reads 10 once loaded.
        Session.waitFor("the balance", () -> "10".equals(String.valueOf(player.findViewById(R.id.ll_send).getTag())));

        player.findViewById(R.id.iv_gift).performClick();
        View panel = Session.latestPopup().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        // The gift at position 0 costs 1, so the panel's balance drops from 10 to 9 after sending.
        pickGift(panel, 0);
        panel.findViewById(R.id.ll_send).performClick();
        Session.waitFor("my gift", () -> chatLines(player).contains("送出了一个赞"));
        assertTrue(roomLines().contains(viewerId() + ":WJGIFTMessage:赞"));
        assertEquals("9", ((TextView) panel.findViewById(R.id.tv_change_value)).getText().toString());

        int sent = roomLines().size();
        pickGift(panel, 10); // worth 150
        panel.findViewById(R.id.ll_send).performClick();
        // With 9 left, a gift worth 150 opens ActivityDialog for a result instead of being sent,
        // and the room stays unchanged.
        Intent next = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(ActivityDialog.class.getName(), next.getComponent().getClassName());
        assertEquals(sent, roomLines().size());
    }

    @Test
    public void followingTheHostIsKeptAndToldToTheRoom() throws Exception {
        VideoPlayerActivity player = watch();
        player.findViewById(R.id.ll_attention).performClick();
        Session.waitFor("the follow", () -> roomLines().contains(viewerId() + ":WJCustomerMessage:followed the host"));
        assertEquals(R.drawable.ic_already_notifycation,
                shadowOf(player.findViewById(R.id.tv_attention_status).getBackground()).getCreatedFromResId());
        // The backend's own follow check must answer ret 0 for this viewer account and host
        // account.
        String followed = Session.post(mBackend, "/friends/isAttention", "token", mViewer.getWanjiaToken(),
                "accountId", mViewer.getmAccountInfoList().get(0).getId(), "attentionUserId", hostId(),
                "attentionAccountId", mHost.getmAccountInfoList().get(0).getId());
        assertTrue(followed, followed.contains("\"ret\":0"));
    }

    @Test
    public void aLiveThatEndedOpensTheEndScreen() throws Exception {
        VideoPlayerActivity player = watch();
        // The backend is told the show stopped first; then the media player reports that the
        // stream ended.
        Session.post(mBackend, "/video/stop", "token", mHost.getWanjiaToken());
        player(player).notifyStreamEnded();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(LiveCompleteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertTrue(player.isFinishing());
        // Ending the stream also leaves the activity's media player field null.
        assertNull(player(player));
        LiveCompleteActivity end = Robolectric.buildActivity(LiveCompleteActivity.class, next).setup().get();
        // The end screen shows the count passed in the intent's viewers extra.
        assertEquals(String.valueOf(next.getIntExtra("viewers", -1)),
                ((TextView) end.findViewById(R.id.tv_view_people)).getText().toString());

        // back on the list, the ended live's tile leads straight to the end screen
        next = tapLive();
        assertEquals(LiveCompleteActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the ended live from the list opens the end screen with 0 viewers.
        assertEquals(0, next.getIntExtra("viewers", -1));
    }

    @Test
    public void leavingWithTheBackKeyLeavesTheRoom() throws Exception {
        VideoPlayerActivity player = watch();
        // A full back key press, down then up, finishes the player.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        // The rest of the lifecycle is driven before waiting for the leave message and checking
        // the member list.
        mPlayer.pause().stop().destroy();
        Session.waitFor("leaving the room", () -> roomLines().contains(viewerId() + ":WJComeMessage:left the room"));
        assertFalse(InProcessImServer.getChatRoomMembers(mRoom).contains(viewerId()));
    }

    @Test
    public void theHostLeavingEndsTheShowAndItsPlayback() throws Exception {
        VideoPlayerActivity player = watch();
        Thread qos = ReflectionHelpers.getField(player, "mQosThread");
        // The host's leave message, sent into the room, ends the show: an end line appears, the
        // player finishes and starts LiveCompleteActivity.
        InProcessImServer.sendAs(hostId(), Conversation.ConversationType.CHATROOM, mRoom,
                new WJComeMessage("left the room", 1, hostJson()));
        Session.waitFor("the end line", () -> chatLines(player).contains("直播已结束。"));
        Session.waitFor("the end screen", player::isFinishing);
        assertEquals(LiveCompleteActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        mPlayer.destroy();
        // After destroy, the sampler stops within two seconds and the media player field is null.
        qos.join(2000);
        assertFalse(qos.isAlive());
        assertNull(player(player));
    }

    // ---------------------------------------------------------------- helpers

    /** The host goes on air; the viewer, signed in and connected to IM as the login screen leaves it, sees the list. */
    private void onAir() throws Exception {
        // Skipped when a test has already registered host and viewer, as the gift test does.
        if (mHost == null) {
            mHost = Session.register(mBackend, "13800000001", "host");
            mViewer = Session.signIn(mBackend, "13800000002", "viewer");
        }
        Session.post(mBackend, "/video/start", "token", mHost.getWanjiaToken(), "title", "evening show");
        // The viewer connects to IM without a callback, and the custom message classes are
        // registered so that room messages can be decoded into them.
        RongIM.connect(mViewer.getUser().getToken(), null);
        for (Class<?> type : new Class<?>[] { WJGIFTMessage.class, WJTextMessage.class, WJComeMessage.class,
                WJLikeMessage.class, WJCustomerMessage.class, WJTANGMUMessage.class }) {
            RongIMClient.registerMessageType(type.asSubclass(MessageContent.class));
        }
        mTabs = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        GridView grid = (GridView) mTabs.findViewById(R.id.gv_newvideo);
        // Exactly one live is expected in the grid, the one just started.
        Session.waitFor("the live list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
    }

    private Intent tapLive() throws Exception {
        GridView grid = (GridView) mTabs.findViewById(R.id.gv_newvideo);
        // The click uses a view freshly built by the adapter for position 0, with id 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent[] next = new Intent[1];
        Session.waitFor("the live to open",
                () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        VideoBean video = (VideoBean) next[0].getSerializableExtra("video");
        // An intent to the end screen may carry no video, and then the room of an earlier tap is
        // kept.
        if (video != null) {
            mRoom = video.getChatRoomId();
        }
        return next[0];
    }

    private VideoPlayerActivity watch() throws Exception {
        onAir();
        // setup and visible take the player through create, start and resume, which joins the
        // room.
        mPlayer = Robolectric.buildActivity(VideoPlayerActivity.class, tapLive()).setup().visible();
        VideoPlayerActivity player = mPlayer.get();
        Session.waitFor("the room joined", () -> roomLines().contains(viewerId() + ":WJComeMessage:joined the room"));
        return player;
    }

    private static void pickGift(View panel, int position) {
        GridView page = (GridView) panel.findViewById(R.id.data_list_view_my_gridview);
        // Selects the gift at that position on the panel's grid page, passing the position as the
        // id too.
        page.performItemClick(page.getAdapter().getView(position, null, page), position, position);
    }

    private static KSYMediaPlayer player(VideoPlayerActivity activity) {
        return ReflectionHelpers.getField(activity, "ksyMediaPlayer");
    }

    private String viewerId() {
        return String.valueOf(mViewer.getUser().getId());
    }

    private String hostId() {
        return String.valueOf(mHost.getUser().getId());
    }

    private String hostJson() {
        // The host's first account as JSON, attached to messages sent as the host.
        return new Gson().toJson(mHost.getmAccountInfoList().get(0));
    }

    /** The room's messages as "sender:type:content". */
    private List<String> roomLines() {
        List<String> lines = new ArrayList<String>();
        for (Message message : InProcessImServer.getChatRoomMessages(mRoom)) {
            Object content = message.getContent();
            // getContent is called by reflection on whatever content class arrived; the host's
            // like is built with "" as content, so its text is empty.
            String text = ReflectionHelpers.callInstanceMethod(content, "getContent");
            lines.add(message.getSenderUserId() + ":" + content.getClass().getSimpleName() + ":" + text);
        }
        return lines;
    }

    private static List<String> chatLines(VideoPlayerActivity player) {
        ListView chat = (ListView) player.findViewById(R.id.lv_discuss_content);
        List<String> lines = new ArrayList<String>();
        // Collects the content of each LiveChartBean in the chat list's adapter, in adapter order.
        for (int i = 0; i < chat.getAdapter().getCount(); i++) {
            lines.add(((LiveChartBean) chat.getAdapter().getItem(i)).getContent());
        }
        return lines;
    }
}
