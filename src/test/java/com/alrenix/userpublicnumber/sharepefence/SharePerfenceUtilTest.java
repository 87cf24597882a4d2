/*
 * Writes one value of each of five types through SharePerfenceUtil and reads each back with a
 * default of the same type. It then checks that a key never written returns the given default
 * unchanged.
 */
package com.alrenix.userpublicnumber.sharepefence;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePerfenceUtilTest {

    @Test
    public void eachValueComesBackWithTheTypeItWasStoredAsAndDefaultsStandForMissingKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SharePerfenceUtil.setParam(context, "b", false);
        SharePerfenceUtil.setParam(context, "i", 7);
        SharePerfenceUtil.setParam(context, "l", 8L);
        SharePerfenceUtil.setParam(context, "f", 1.5f);
        SharePerfenceUtil.setParam(context, "s", "text");

        // The default true differs from the stored false, so a true result would show that the
        // stored value was lost.
        assertEquals(false, SharePerfenceUtil.getParam(context, "b", true));
        assertEquals(7, SharePerfenceUtil.getParam(context, "i", 0));
        assertEquals(8L, SharePerfenceUtil.getParam(context, "l", 0L));
        assertEquals(1.5f, SharePerfenceUtil.getParam(context, "f", 0f));
        assertEquals("text", SharePerfenceUtil.getParam(context, "s", ""));

        // Three default types are tried on the same missing key; each call must return its own
        // default.
        assertEquals(true, SharePerfenceUtil.getParam(context, "missing", true));
        assertEquals(3, SharePerfenceUtil.getParam(context, "missing", 3));
        assertEquals("none", SharePerfenceUtil.getParam(context, "missing", "none"));
    }
}
