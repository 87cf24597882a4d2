package com.alrenix.userpublicnumber.framgment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.ui.TabManagerActivity;
import com.alrenix.userpublicnumber.webmamager.WebManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewLiveVideoFragmentTest {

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
    public void theLiveTabListsTheLivesOnAir() throws Exception {
        UserComponment host = com.alrenix.userpublicnumber.ui.Session.register(mBackend, "13800000001", "host");
        com.alrenix.userpublicnumber.ui.Session.post(mBackend, "/video/start", "token", host.getWanjiaToken(), "title", "evening show");
        com.alrenix.userpublicnumber.ui.Session.signIn(mBackend, "13800000002", "viewer");

        final TabManagerActivity activity = Robolectric.buildActivity(TabManagerActivity.class).setup().visible().get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_newvideo);
        com.alrenix.userpublicnumber.ui.Session.waitFor("the live list", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, grid.getVisibility());
    }
}
