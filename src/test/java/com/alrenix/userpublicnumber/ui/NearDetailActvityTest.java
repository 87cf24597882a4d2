/*
 * Robolectric tests of the post detail screen against a backend created for each test. setUp
 * registers an author, adds a two-picture post for that author, and signs in "me", who is the
 * viewer unless a test opens a post of its own. open builds the detail intent and returns only
 * once the picture list is shown and filled. Comments load separately, so tests wait on the
 * comment adapter on their own. Each test acts through clicks, popups and dialogs, then checks the
 * screen and also the backend's /near/view answer for "me".
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.adapter.CommontAdapter;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearDetailActvityTest {

    private BackendServer mBackend;
    private UserComponment mAuthor;
    private UserComponment mMe;
    private int mPostId;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mAuthor = Session.register(mBackend, "13800000001", "author");
        // The pictures are one comma-separated string, and the test expects two rows in the
        // picture list for "p1.jpg,p2.jpg".
        mPostId = mBackend.addStatus(accountId(mAuthor), "sunset at the pier", "p1.jpg,p2.jpg", "");
        mMe = Session.signIn(mBackend, "13800000002", "me");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    private static String accountId(UserComponment user) {
        // Posts and follows are keyed by the first account in the user's account list.
        return user.getmAccountInfoList().get(0).getId();
    }

    /** Opens the detail as the near feed does (NearQoneFragment.intentNearDetailListener), once it has loaded. */
    private NearDetailActvity open(int statusId, String accountId) throws Exception {
        NearStatus status = new NearStatus();
        status.setId(statusId);
        status.setAccountId(accountId);
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        bundle.putInt("isIntentHome", 1);
        Intent intent = new Intent().putExtras(bundle);
        final NearDetailActvity activity = Robolectric.buildActivity(NearDetailActvity.class, intent).setup().visible().get();
        Session.waitFor("the post", new Callable<Boolean>() {
            public Boolean call() {
                // The post arrives asynchronously, so this waits until the picture list is both
                // visible and has an adapter before any assertion reads the screen.
                return activity.findViewById(R.id.lv_picture_list).isShown()
                        && ((ListView) activity.findViewById(R.id.lv_picture_list)).getAdapter() != null;
            }
        });
        return activity;
    }

    private static String text(NearDetailActvity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPostsDetailShowsItsAuthorTextPicturesAndComments() throws Exception {
        // The comment exists before the screen opens, so the first load already counts it as
        // "(1)".
        Session.post(mBackend, "/near/comment", "token", mAuthor.getWanjiaToken(), "statusId", String.valueOf(mPostId),
                "content", "first!");
        final NearDetailActvity activity = open(mPostId, accountId(mAuthor));

        assertEquals("sunset at the pier", text(activity, R.id.tv_blog_info));
        assertEquals("author", text(activity, R.id.tv_accout_name));
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_picture_list)).getAdapter().getCount());
        assertEquals("(1)", text(activity, R.id.tv_discuss_count));
        // not mine: no delete
        assertEquals(View.GONE, activity.findViewById(R.id.ll_delete_blog).getVisibility());
        // Comments load after the post itself, so the check waits for the one comment.
        waitForComments(activity, 1);
    }

    @Test
    public void pullingUpLoadsTheOlderComments() throws Exception {
        // With 25 comments the first load shows 20 and one pull-up adds the remaining 5. The list
        // runs newest first, so index 24 holds "comment 1".
        for (int i = 1; i <= 25; i++) {
            Session.post(mBackend, "/near/comment", "token", mAuthor.getWanjiaToken(), "statusId", String.valueOf(mPostId),
                    "content", "comment " + i);
        }
        final NearDetailActvity activity = open(mPostId, accountId(mAuthor));
        waitForComments(activity, 20);
        // Paging is driven by the pull-to-refresh scroll view around the page, not by the comment
        // list.
        Session.pullUp((PullToRefreshBase<?>) activity.findViewById(R.id.pull_refresh_scrollview));
        waitForComments(activity, 25);
        assertEquals("comment 1", ((CommontAdapter) comments(activity).getAdapter()).getmDiscussList().get(24)
                .getComment().getContent());
    }

    private static ListView comments(NearDetailActvity activity) {
        return (ListView) activity.findViewById(R.id.lv_commont);
    }

    private static void waitForComments(final NearDetailActvity activity, final int count) throws Exception {
        Session.waitFor(count + " comments", new Callable<Boolean>() {
            public Boolean call() {
                return comments(activity).getAdapter().getCount() == count;
            }
        });
    }

    @Test
    public void praiseTogglesBetweenPraisingAndTakingItBack() throws Exception {
        final NearDetailActvity activity = open(mPostId, accountId(mAuthor));
        // Before any praise the count reads "(0)". After a praise the test expects a bare "1", so
        // the two states are written differently.
        assertEquals("(0)", text(activity, R.id.tv_praise_count));

        activity.findViewById(R.id.ll_praise).performClick();
        Session.waitFor("the praise", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tv_praise_count).equals("1");
            }
        });
        // The backend, asked as "me", confirms both the new count and that "me" is marked as
        // having praised.
        assertTrue(view().contains("\"praiseCount\":1"));
        assertTrue(view().contains("\"praised\":1"));

        // A second click on the same control takes the praise back.
        activity.findViewById(R.id.ll_praise).performClick();
        Session.waitFor("the praise taken back", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tv_praise_count).equals("0");
            }
        });
        assertTrue(view().contains("\"praiseCount\":0"));
    }

    private String view() throws Exception {
        // The post is fetched with the signed-in viewer's token, so the per-viewer "praised" flag
        // refers to "me".
        return Session.post(mBackend, "/near/view", "token", mMe.getWanjiaToken(), "statusId", String.valueOf(mPostId));
    }

    @Test
    public void aCommentIsSentUnlessItIsBlank() throws Exception {
        final NearDetailActvity activity = open(mPostId, accountId(mAuthor));
        activity.findViewById(R.id.ll_discuss).performClick();
        // The comment box lives in the popup opened by the discuss click, not in the activity
        // layout.
        PopupWindow popup = Session.latestPopup();
        EditText reply = (EditText) popup.getContentView().findViewById(R.id.et_discuss);
        View send = popup.getContentView().findViewById(R.id.ll_discuss_ok);

        // Both the empty and the whitespace-only text are refused with the same toast before any
        // request is made.
        for (String blank : new String[] { "", "   " }) {
            reply.setText(blank);
            send.performClick();
            assertEquals(activity.getString(R.string.discuss_not_null), ShadowToast.getTextOfLatestToast());
        }

        reply.setText("lovely light");
        send.performClick();
        Session.waitFor("the comment", new Callable<Boolean>() {
            public Boolean call() {
                return text(activity, R.id.tv_discuss_count).equals("(1)") && comments(activity).getAdapter().getCount() == 1;
            }
        });
        // After a successful send the input box is cleared.
        assertEquals("", reply.getText().toString());
        assertTrue(view().contains("\"commentCount\":1"));
    }

    @Test
    public void deletingMyOwnPostRemovesItAndTellsTheFeed() throws Exception {
        // The post belongs to the signed-in user, which is what makes the delete control visible.
        int mine = mBackend.addStatus(accountId(mMe), "my post", "m1.jpg", "");
        final NearDetailActvity activity = open(mine, accountId(mMe));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_delete_blog).getVisibility());

        activity.findViewById(R.id.ll_delete_blog).performClick();
        // Deleting asks for confirmation first, and the OK button of the dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        Session.waitFor("the delete", new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The screen finishes with result code 1200 and sends one broadcast so the feed can
        // update.
        assertEquals(1200, shadowOf(activity).getResultCode());
        assertEquals("com.alrenix.notifyfragment", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        // The backend answers "ret" 302 for the post once it is gone.
        assertTrue(Session.post(mBackend, "/near/view", "token", mMe.getWanjiaToken(), "statusId", String.valueOf(mine))
                .contains("\"ret\":302"));
    }

    @Test
    public void sharingAPostSaysTheAppIsNotInstalled() throws Exception {
        final NearDetailActvity activity = open(mPostId, accountId(mAuthor));
        // Sharing opens a popup of targets, and choosing the WeChat entry is expected to end in
        // the not-installed toast.
        activity.findViewById(R.id.ll_share).performClick();
        Session.latestPopup().getContentView()
                .findViewById(R.id.widget_share_wechat).performClick();
        Session.waitFor("the share", new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.user_not_install_weixin).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
