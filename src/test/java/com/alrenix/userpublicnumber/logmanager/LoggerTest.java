/*
 * Checks that Logger output follows the active strategy: with LoggerStrategyNoLog nothing reaches
 * ShadowLog under the tag, and after switching to LoggerStrategyDDMSLog the next error is
 * recorded.
 */
package com.alrenix.userpublicnumber.logmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void theSilentStrategyDropsTheLogAndTheDdmsStrategyBringsItBack() {
        try {
            Logger.setLoggerStragtegy(new LoggerStrategyNoLog());
            Logger.e("LoggerTest", "silent");
            assertTrue(ShadowLog.getLogsForTag("LoggerTest").isEmpty());
        } finally {
            // The strategy is restored in finally so a failed assertion cannot leave later tests
            // with logging switched off.
            Logger.setLoggerStragtegy(new LoggerStrategyDDMSLog());
        }
        Logger.e("LoggerTest", "shown");
        assertEquals("shown", ShadowLog.getLogsForTag("LoggerTest").get(0).msg);
    }
}
