package com.alrenix.userpublicnumber.framgment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.ui.Session;
import com.alrenix.userpublicnumber.ui.TabManagerActivity;
import com.alrenix.userpublicnumber.ui.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearHotPicFragmentTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    @Test
    public void theHotTabListsTheMostWatchedLiveFirstAndPlaysATappedOne() throws Exception {
        UserComponment quiet = Session.register(mBackend, "13800000001", "quiet");
        UserComponment popular = Session.register(mBackend, "13800000002", "popular");
        // Popular starts its live before quiet, so the expected order is not simply the reverse of
        // start order.
        Session.post(mBackend, "/video/start", "token", popular.getWanjiaToken(), "title", "crowd");
        Session.post(mBackend, "/video/start", "token", quiet.getWanjiaToken(), "title", "calm");
        UserComponment me = Session.signIn(mBackend, "13800000003", "me");
        // The one play gives popular's live a viewer count of 1, which the checks below expect on
        // the first entry.
        Session.post(mBackend, "/video/play", "token", me.getWanjiaToken(), "userId", String.valueOf(popular.getUser().getId()));

        final TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        // The list view exists only once the hot tab's fragment is shown, so the test waits for it
        // before looking it up.
        activity.findViewById(R.id.tv_tab_hot_pic).performClick();
        Session.waitFor("the hot tab", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.pull_refresh_list) != null;
            }
        });
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The pull-to-refresh list adds a header, so its adapter is a HeaderViewListAdapter around
        // the BlogQoneAdapter.
        final BlogQoneAdapter adapter = (BlogQoneAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Session.waitFor("the lives", new Callable<Boolean>() {
            public Boolean call() {
                // The adapter's list stays null until the lives response has been delivered.
                return adapter.getmFoundBeanList() != null;
            }
        });
        assertEquals(2, adapter.getmFoundBeanList().size());
        assertEquals("popular", adapter.getmFoundBeanList().get(0).getAccount().getNickname());
        assertEquals(1, adapter.getmFoundBeanList().get(0).getVideo().getViewers());

        // the first live's row (the adapter's row 0 is the header)
        adapter.getView(1, null, list).findViewById(R.id.rl_release_item).performClick();
        Session.waitFor("the player", new Callable<Boolean>() {
            public Boolean call() {
                // peekNextStartedActivity leaves the recorded intent in place, so it can be taken
                // again below.
                Intent next = shadowOf(activity).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(VideoPlayerActivity.class.getName());
            }
        });
        // The player is started with the tapped row's account in the "account" extra.
        assertEquals("popular", ((AccountInfoBean) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("account")).getNickname());
    }
}
