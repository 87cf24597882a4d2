package com.alrenix.userpublicnumber.framgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.ui.ClipPictureActivity;
import com.alrenix.userpublicnumber.ui.MessageListActivity;
import com.alrenix.userpublicnumber.ui.Session;
import com.alrenix.userpublicnumber.ui.TabManagerActivity;
import com.baijiahulian.common.crop.PhotoPickActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.rong.imlib.InProcessImServer;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NearQoneFragmentTest {

    /**
     * Started in setUp and stopped in tearDown; every Session call and direct addStatus call in a
     * test goes to this instance.
     */
    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the backend starts, so nothing an earlier test left behind
        // shapes this one.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    /** The main screen on its near tab, once the lives of whom I follow have come. */
    private static BlogQoneAdapter openNearTab(final TabManagerActivity activity) throws Exception {
        // The tab is built only after the click, so the first wait polls until the list exists.
        // The second wait polls until the adapter has data: a null list means not loaded yet,
        // while an empty list would count as loaded. The list view has a header, so ListView wraps
        // the real adapter in a HeaderViewListAdapter, and it must be unwrapped here.
        activity.findViewById(R.id.tv_tab_near).performClick();
        Session.waitFor("the near tab", new Callable<Boolean>() {
            public Boolean call() {
                return nearList(activity) != null;
            }
        });
        final BlogQoneAdapter adapter = (BlogQoneAdapter) ((HeaderViewListAdapter) nearList(activity).getAdapter()).getWrappedAdapter();
        Session.waitFor("the lives", new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getmFoundBeanList() != null;
            }
        });
        return adapter;
    }

    /**
     * Returns null instead of failing while pull_refresh_list is not yet in the view tree, so the
     * wait conditions can poll it before the tab is built.
     */
    private static ListView nearList(TabManagerActivity activity) {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        return list == null ? null : list.getRefreshableView();
    }

    @Test
    public void theNearTabListsOnlyTheLivesOfWhomIFollow() throws Exception {
        // Both hosts start a live, but "me" follows only the first, so exactly one of the two
        // lives may appear.
        UserComponment followed = Session.register(mBackend, "13800000001", "followed");
        UserComponment other = Session.register(mBackend, "13800000002", "other");
        Session.post(mBackend, "/video/start", "token", followed.getWanjiaToken(), "title", "a");
        Session.post(mBackend, "/video/start", "token", other.getWanjiaToken(), "title", "b");
        UserComponment me = Session.signIn(mBackend, "13800000003", "me");
        Session.post(mBackend, "/friends/addAttention", "token", me.getWanjiaToken(),
                "attentionAccountId", followed.getmAccountInfoList().get(0).getId());

        TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        BlogQoneAdapter adapter = openNearTab(activity);
        assertEquals(1, adapter.getmFoundBeanList().size());
        assertEquals("followed", adapter.getmFoundBeanList().get(0).getAccount().getNickname());
        // my own header: no following and fan counts, no Follow button, the ID labelled once (by the adapter)
        assertFalse(nearList(activity).findViewById(R.id.tv_guanzhuliang).isShown());
        assertFalse(nearList(activity).findViewById(R.id.ll_attention).isShown());
        View id = nearList(activity).findViewById(R.id.tv_user_id);
        // getChildAt(0) is the ID view itself, so no separate label view comes before it in its
        // row.
        assertEquals(id, ((ViewGroup) id.getParent()).getChildAt(0));
    }

    @Test
    public void aPraiseOfMyPostShowsTheNewMessageCountUntilIOpenTheMessages() throws Exception {
        UserComponment fan = Session.register(mBackend, "13800000001", "fan");
        UserComponment me = Session.signIn(mBackend, "13800000003", "me");
        // The post is created directly on the backend as mine, and its returned id is the statusId
        // that the fan praises below.
        int post = mBackend.addStatus(me.getmAccountInfoList().get(0).getId(), "my post", "m1.jpg", "");
        // Without an IM connection for "me", the notice sent through InProcessImServer below would
        // not reach the app.
        Session.connectIm(me);
        final TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        openNearTab(activity);
        final TextView badge = (TextView) activity.findViewById(R.id.tv_tab_message_count);
        assertEquals(View.GONE, badge.getVisibility());

        // the fan praises my post; the server tells me over the IM
        Session.post(mBackend, "/near/praise", "token", fan.getWanjiaToken(), "statusId", String.valueOf(post));
        TextMessage notice = TextMessage.obtain("praise");
        // The extra "praise" is what marks the text as a praise notice; RongCloudEventTest shows
        // that the same text with any other extra is not broadcast.
        notice.setExtra("praise");
        InProcessImServer.sendAs(String.valueOf(fan.getUser().getId()), Conversation.ConversationType.PRIVATE,
                String.valueOf(me.getUser().getId()), notice);
        // The count arrives asynchronously through the IM, so both the tab badge and the list tip
        // are polled until they show.
        Session.waitFor("the count", new Callable<Boolean>() {
            public Boolean call() {
                TextView tip = (TextView) nearList(activity).findViewById(R.id.tv_message_info);
                return badge.isShown() && tip.isShown();
            }
        });
        assertEquals("1", badge.getText().toString());
        assertEquals("1" + activity.getString(R.string.new_message),
                ((TextView) nearList(activity).findViewById(R.id.tv_message_info)).getText().toString());

        // The badge must be hidden right after the click, with no wait. MessageListActivity must
        // be started with action 0; the default of -1 makes a missing extra fail the check.
        nearList(activity).findViewById(R.id.ll_message_tip).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(0, messages.getIntExtra("action", -1));
    }

    @Test
    public void myCoverPictureIsChangedFromAnAlbumPhoto() throws Exception {
        UserComponment me = Session.signIn(mBackend, "13800000003", "me");
        TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        final BlogQoneAdapter adapter = openNearTab(activity);

        nearList(activity).findViewById(R.id.iv_cover).performClick();
        // ll_capture in the cover popup leads to the album chooser, PhotoPickActivity, which is
        // built here from the intent the main screen started.
        Session.latestPopup().getContentView().findViewById(R.id.ll_capture).performClick();
        // the album: the chooser hands back a photo
        PhotoPickActivity album = Robolectric.buildActivity(PhotoPickActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A real 400×300 PNG is written to disk so that the later steps have an image file to
        // read.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        Intent clipping = shadowOf(activity).getNextStartedActivity();
        assertEquals(4555, clipping.getIntExtra("flag", -1));
        final ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, clipping).setup().get();
        clip.findViewById(R.id.ll_clip_ok).performClick();
        Session.waitFor("the upload", new Callable<Boolean>() {
            public Boolean call() {
                return clip.isFinishing();
            }
        });
        // The clipping screen's result is fed back with the same intent that started it, so the
        // main screen can match it to its request.
        shadowOf(activity).receiveResult(clipping, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        String cover = adapter.getmAccount().getBgimg();
        // The cover path is passed as the assertion message, so a failure shows the actual value;
        // the same path must also appear in the server's accountInit reply.
        assertTrue(cover, cover != null && cover.startsWith("bgimg/"));
        assertTrue(Session.post(mBackend, "/account/accountInit", "token", me.getWanjiaToken())
                .contains("\"bgimg\":\"" + cover + "\""));
    }

    @Test
    public void aCameraPhotoForTheCoverGoesOnToBeClipped() throws Exception {
        Session.signIn(mBackend, "13800000003", "me");
        // The CAMERA permission is granted up front so that the camera item can start the capture
        // intent in this test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        openNearTab(activity);

        nearList(activity).findViewById(R.id.iv_cover).performClick();
        Session.latestPopup().getContentView().findViewById(R.id.ll_video).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The result carries no data, because the camera writes to the EXTRA_OUTPUT location the
        // app chose; the clipping intent's filePath must therefore equal that URI's path.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent clipping = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClipPictureActivity.class.getName(), clipping.getComponent().getClassName());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(photo.getPath(), clipping.getStringExtra("filePath"));
    }
}
