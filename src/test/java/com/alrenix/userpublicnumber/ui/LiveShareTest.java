/*
 * Checks the share buttons on the summary of an ended live when no sharing app is installed. One
 * user is registered as the host and a second is signed in, so the summary belongs to someone
 * other than the viewer. The iv_weixin button toasts at once. The iv_weibo and iv_qq buttons start
 * share screens, and those toast only once they are built from the started intent.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveShareTest {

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
    public void sharingAnEndedLiveSaysEachAppIsNotInstalled() throws Exception {
        // The host is only registered; the account passed to the summary comes from it.
        UserComponment host = Session.register(mBackend, "13800000001", "host");
        Session.signIn(mBackend, "13800000002", "viewer");
        // the summary of an ended live, as the live tab opens it
        Intent ended = new Intent().putExtra("account", host.getmAccountInfoList().get(0)).putExtra("viewers", 3);
        LiveCompleteActivity summary = Robolectric.buildActivity(LiveCompleteActivity.class, ended).setup().get();

        summary.findViewById(R.id.iv_weixin).performClick();
        assertEquals(summary.getString(R.string.user_not_install_weixin), ShadowToast.getTextOfLatestToast());

        summary.findViewById(R.id.iv_weibo).performClick();
        Intent weibo = shadowOf(summary).getNextStartedActivity();
        // The share link is built from the host's user id.
        assertEquals("http://share.example/video/live?id=" + host.getUser().getId(), weibo.getStringExtra("url"));
        // Building the share screen from the started intent is what produces the not-installed
        // toast checked next.
        Robolectric.buildActivity(WBShareActivity.class, weibo).setup();
        assertEquals(summary.getString(R.string.user_not_install_weibo), ShadowToast.getTextOfLatestToast());

        summary.findViewById(R.id.iv_qq).performClick();
        Robolectric.buildActivity(ShareQQActivity.class, shadowOf(summary).getNextStartedActivity()).setup();
        // This notice is a literal in the assertion rather than a resource string.
        assertEquals("QQ is not installed", ShadowToast.getTextOfLatestToast());
    }
}
