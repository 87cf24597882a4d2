package com.weltator.pjdirectplaylibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The player's QoS sampler: one reading a second of this process's memory and CPU, until stopped. */
@RunWith(RobolectricTestRunner.class)
public class QosThreadTest {

    @Test
    public void readingsFollowTheProcessAndStopWithTheThread() throws Exception {
        final List<QosObject> readings = new ArrayList<QosObject>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constant.UPDATE_QOS) {
                    readings.add((QosObject) msg.obj);
                }
            }
        };
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        QosThread qos = new QosThread(manager, handler);
        qos.start();
        // keep one core busy through the first second
        long end = System.currentTimeMillis() + 1300;
        long spin = 0;
        while (System.currentTimeMillis() < end) {
            spin++;
        }
        assertTrue(spin > 0);
        waitForReadings(readings, 1);

        QosObject first = readings.get(0);
        assertTrue(first.cpuUsage, first.cpuUsage.matches("\\d+\\.\\d%"));
        float cpu = Float.parseFloat(first.cpuUsage.substring(0, first.cpuUsage.length() - 1));
        int cores = Runtime.getRuntime().availableProcessors();
        assertTrue(first.cpuUsage + " on " + cores + " cores", cpu >= 20f / cores && cpu <= 100f);
        long vmSizeKb = vmSizeKb();
        assertEquals(vmSizeKb, first.vss, vmSizeKb / 100);

        qos.stopThread();
        qos.join(2000);
        assertFalse(qos.isAlive());
        int count = readings.size();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, readings.size());
    }

    private static void waitForReadings(List<QosObject> readings, int count) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (readings.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reading", readings.size() >= count);
    }

    /** The kernel's own figure for this process's virtual size. */
    private static long vmSizeKb() throws Exception {
        for (String line : Files.readAllLines(Paths.get("/proc/self/status"))) {
            if (line.startsWith("VmSize:")) {
                return Long.parseLong(line.replaceAll("\\D", ""));
            }
        }
        throw new AssertionError("no VmSize");
    }
}
