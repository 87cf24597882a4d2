package com.alrenix.userpublicnumber.framgment;

import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.ui.Session;
import com.alrenix.userpublicnumber.ui.TabManagerActivity;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NearQoneFragmentTest {

    private BackendServer mBackend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = new BackendServer();
        WebManager.setBaseUrl(mBackend.start(0));
    }

    @After
    public void tearDown() {
        mBackend.stop();
        WebManager.setBaseUrl(null);
    }

    @Test
    public void theNearTabListsOnlyTheLivesOfWhomIFollow() throws Exception {
        UserComponment followed = Session.register(mBackend, "13800000001", "followed");
        UserComponment other = Session.register(mBackend, "13800000002", "other");
        Session.post(mBackend, "/video/start", "token", followed.getWanjiaToken(), "title", "a");
        Session.post(mBackend, "/video/start", "token", other.getWanjiaToken(), "title", "b");
        UserComponment me = Session.signIn(mBackend, "13800000003", "me");
        Session.post(mBackend, "/friends/addAttention", "token", me.getWanjiaToken(),
                "attentionAccountId", followed.getmAccountInfoList().get(0).getId());

        final TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        activity.findViewById(R.id.tv_tab_near).performClick();
        Session.waitFor("the tab", new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.pull_refresh_list) != null;
            }
        });
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        final BlogQoneAdapter adapter = (BlogQoneAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Session.waitFor("the lives", new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getmFoundBeanList() != null;
            }
        });
        assertEquals(1, adapter.getmFoundBeanList().size());
        assertEquals("followed", adapter.getmFoundBeanList().get(0).getAccount().getNickname());
    }
}
