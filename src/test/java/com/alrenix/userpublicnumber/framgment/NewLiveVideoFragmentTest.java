/*
 * Checks the first tab's grid of lives on the main screen. Pulling up pages through the lives ten
 * at a time; an empty page switches the pull mode to PULL_FROM_START; pulling down reloads the
 * first page and restores BOTH. The tests also check that tapping a tile opens the player, or the
 * summary screen once that live has ended. startLive registers a host and starts a live for it.
 * liveGrid and waitForNextActivity poll through Session.waitFor, because the grid and the started
 * screens appear asynchronously.
 */
package com.alrenix.userpublicnumber.framgment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.ui.LiveCompleteActivity;
import com.alrenix.userpublicnumber.ui.Session;
import com.alrenix.userpublicnumber.ui.TabManagerActivity;
import com.alrenix.userpublicnumber.ui.VideoPlayerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NewLiveVideoFragmentTest {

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

    /**
     * For n = 12 the phone number is "1380000" + 1012 = "13800001012", so hosts 1 to 12 never
     * collide with each other or with the viewer's "13800000099".
     */
    private UserComponment startLive(int n) throws Exception {
        UserComponment host = Session.register(mBackend, "1380000" + (1000 + n), "host" + n);
        Session.post(mBackend, "/video/start", "token", host.getWanjiaToken(), "title", "show " + n);
        return host;
    }

    /** The first tab of the main screen, once its grid shows the given number of lives. */
    private static GridView liveGrid(TabManagerActivity activity, final int count) throws Exception {
        // The wait needs an exact count, so it fails if the grid overshoots, for example by
        // appending a page twice.
        final GridView grid = (GridView) activity.findViewById(R.id.gv_newvideo);
        Session.waitFor(count + " lives", new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == count;
            }
        });
        return grid;
    }

    @Test
    public void pullingUpPagesThroughTheLivesTenAtATimeUntilNoneAreLeft() throws Exception {
        // Twelve lives make one full page of 10 plus a second page of 2.
        for (int i = 1; i <= 12; i++) {
            startLive(i);
        }
        Session.signIn(mBackend, "13800000099", "viewer");
        TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        GridView grid = liveGrid(activity, 10);

        final PullToRefreshBase<?> refresh = (PullToRefreshBase<?>) activity.findViewById(R.id.pull_refresh_scrollview);
        Session.pullUp(refresh);
        liveGrid(activity, 12);

        // an empty page ends the paging: only pulling down is left
        Session.pullUp(refresh);
        Session.waitFor("the end of the lives", new Callable<Boolean>() {
            public Boolean call() {
                return refresh.getMode() == PullToRefreshBase.Mode.PULL_FROM_START;
            }
        });
        // The empty page added nothing, so the count is still 10 + 2 = 12.
        assertEquals(12, grid.getAdapter().getCount());

        // pulling down starts again from the first page, and pulling up pages again
        Session.pullDown(refresh);
        Session.waitFor("paging again", new Callable<Boolean>() {
            public Boolean call() {
                return refresh.getMode() == PullToRefreshBase.Mode.BOTH;
            }
        });
        // Back to 10, not 12: pulling down replaces the list with the first page instead of
        // appending to it.
        assertEquals(10, grid.getAdapter().getCount());
    }

    @Test
    public void tappingALiveOpensItsPlayerOrItsSummaryOnceItHasEnded() throws Exception {
        UserComponment ended = startLive(1);
        startLive(2);
        Session.signIn(mBackend, "13800000099", "viewer");
        TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        GridView grid = liveGrid(activity, 2);

        // Position 0 holds host2, the later of the two lives, so the grid lists the newer live
        // first.
        grid.performItemClick(null, 0, 0);
        Intent player = waitForNextActivity(activity);
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("host2", ((com.alrenix.userpublicnumber.bean.AccountInfoBean) player.getSerializableExtra("account")).getNickname());

        // the other live ends while its tile is still shown
        Session.post(mBackend, "/video/stop", "token", ended.getWanjiaToken());
        // The tile at position 1 was loaded before the stop, so opening LiveCompleteActivity
        // depends on the live's state at tap time, not on the stale tile.
        grid.performItemClick(null, 1, 1);
        Intent summary = waitForNextActivity(activity);
        assertEquals(LiveCompleteActivity.class.getName(), summary.getComponent().getClassName());
    }

    private static Intent waitForNextActivity(final TabManagerActivity activity) throws Exception {
        // The one-element array lets the anonymous Callable pass the intent out.
        // getNextStartedActivity consumes each intent, so the intent is kept the moment it is
        // found.
        final Intent[] next = new Intent[1];
        Session.waitFor("the next screen", new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
