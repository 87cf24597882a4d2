/*
 * Walks the first-start guide. The launcher intent must resolve to FirstStartActivity, and the
 * gift-sound service must already be started. Swiping through the three guide pages must move the
 * dot indicator, and a swipe past the last page must open FirstLoginActivity. Leaving the guide
 * also stores is_welcome as false in shared preferences.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.service.WJMediaPlayerService;
import com.alrenix.userpublicnumber.sharepefence.SharePerfenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstStartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void swipingThroughTheGuideOpensFirstLoginAfterTheLastPage() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstStartActivity.class.getName(), launch.getComponent().getClassName());
        // the gift sounds' player waits for its broadcasts from the start
        assertEquals(WJMediaPlayerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // visible() attaches and lays out the window, so the pager has a real width for swipeLeft
        // to drag by.
        FirstStartActivity activity = Robolectric.buildActivity(FirstStartActivity.class, launch).setup().visible().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guidePages);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_dot);
        assertEquals(3, pager.getAdapter().getCount());

        for (int page = 1; page < 3; page++) {
            swipeLeft(pager);
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // Only the dot of the current page is disabled: on page 1, dot 1 is off while dots
                // 0 and 2 are on.
                assertEquals("dot " + i + " on page " + page, i != page, dots.getChildAt(i).isEnabled());
            }
            // No screen may open while there is still a page left to show.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // a further swipe on the last page leads on to the login choices
        swipeLeft(pager);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default passed is true, so reading false means the guide stored false.
        assertFalse((Boolean) SharePerfenceUtil.getParam(activity, "is_welcome", true));
    }

    private static void swipeLeft(ViewPager pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten steps of one fifteenth of the width drag the page left by two thirds of it, for
            // example 320 of 480 pixels, which is enough for the pager to settle on the next page.
            pager.fakeDragBy(-pager.getWidth() / 15f);
        }
        pager.endFakeDrag();
        // the page settles over the next frames, as the screen redraws
        for (int frame = 0; frame < 120; frame++) {
            // 120 frames of 16 ms give about two seconds; calling computeScroll after each frame
            // moves the pager along its settle animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }
}
