/*
 * Robolectric tests of the message list screen, run against a fresh backend started before each
 * test and stopped after it. The test seeds a post with one praise and eleven comments through
 * backend requests, then opens the screen with the "action" extra. It waits for the adapter to
 * reach the expected size, pages with a pull-up, and checks that clicking a row starts the detail
 * screen for that post.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        // Singletons are reset before the backend starts, so each test begins only from the state
        // it seeds itself.
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    /** The message screen as the near feed opens it, once it shows the given number of messages. */
    private static PullToRefreshListView open(int action, final int count) throws Exception {
        // The test passes 0 for the new-message list and 1 for the list of messages already read.
        Intent intent = new Intent().putExtra("action", action);
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class, intent).setup().visible().get();
        final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
        waitForMessages(list, count);
        return list;
    }

    private static void waitForMessages(final PullToRefreshListView list, final int count) throws Exception {
        Session.waitFor(count + " messages", new Callable<Boolean>() {
            public Boolean call() {
                // For count 10 the adapter must report 12, because the pull list adds a row at
                // each end.
                return list.getRefreshableView().getAdapter().getCount() == count + 2; // with the pull header and footer
            }
        });
    }

    @Test
    public void myNewMessagesArePagedAndOpenThePostTheyAreAbout() throws Exception {
        UserComponment fan = Session.register(mBackend, "13800000001", "fan");
        UserComponment me = Session.signIn(mBackend, "13800000002", "me");
        int post = mBackend.addStatus(me.getmAccountInfoList().get(0).getId(), "my post", "m1.jpg", "");
        Session.post(mBackend, "/near/praise", "token", fan.getWanjiaToken(), "statusId", String.valueOf(post));
        // The praise plus these 11 comments make 12 messages: the first page shows 10, and one
        // pull-up brings the total to 12.
        for (int i = 1; i <= 11; i++) {
            Session.post(mBackend, "/near/comment", "token", fan.getWanjiaToken(), "statusId", String.valueOf(post),
                    "content", "comment " + i);
        }

        final PullToRefreshListView list = open(0, 10);
        ListView rows = list.getRefreshableView();
        // Position 0 is the pull header, so position 1 is the first message: the newest, "comment
        // 11" by fan.
        View newest = rows.getAdapter().getView(1, null, rows);
        assertEquals("fan", ((TextView) newest.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("comment 11", ((TextView) newest.findViewById(R.id.tv_coment_content)).getText().toString());

        Session.pullUp(list);
        waitForMessages(list, 12);
        // Position 12 is the last of the 12 messages, which is the praise made before any comment,
        // so its praise icon is shown.
        View oldest = rows.getAdapter().getView(12, null, rows);
        assertEquals(View.VISIBLE, oldest.findViewById(R.id.iv_praise).getVisibility());

        // nothing is left: paging stops
        Session.pullUp(list);
        // A pull-up that returns no more messages turns the list's pull mode off.
        Session.waitFor("the end", new Callable<Boolean>() {
            public Boolean call() {
                return list.getMode() == PullToRefreshBase.Mode.DISABLED;
            }
        });

        // Clicking position 1 opens the post that the newest message is about.
        rows.performItemClick(null, 1, 0);
        // The list's context is the activity, so its shadow records the started intent.
        Intent detail = shadowOf((MessageListActivity) list.getContext()).getNextStartedActivity();
        assertEquals(NearDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, ((NearStatus) detail.getSerializableExtra("status")).getId());

        // once read, they are the history
        open(1, 10);
    }
}
