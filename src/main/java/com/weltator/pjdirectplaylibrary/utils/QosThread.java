package com.weltator.pjdirectplaylibrary.utils;

import android.app.ActivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Samples this app's memory and CPU use once a second while the player runs, and posts each
 * sample to the given handler as a QosObject in a Constant.UPDATE_QOS message.
 */
public class QosThread extends Thread {

    private static final String TAG = "QosThread";

    // Time between two samples.
    private static final long INTERVAL_MS = 1000;

    // Linux reports process CPU times in /proc in ticks of 1/100 s (USER_HZ).
    private static final int TICKS_PER_SECOND = 100;

    private final ActivityManager mActivityManager;
    private final Handler mHandler;
    private volatile boolean mRunning = true;

    // CPU ticks used by this process and the wall time at the previous sample.
    private long mLastCpuTicks = -1;
    private long mLastSampleTime;

    public QosThread(ActivityManager activityManager, Handler handler) {
        super(TAG);
        mActivityManager = activityManager;
        mHandler = handler;
    }

    @Override
    public void run() {
        // The first reading only sets the baseline for the CPU share.
        readProcStat();
        while (mRunning) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
            // stopThread() may come after sleep() has returned, when the interrupt no longer
            // breaks the wait, so the flag is checked again.
            if (!mRunning) {
                break;
            }
            QosObject qos = sample();
            // sample() takes time, so the flag is checked once more; a stop that comes during
            // sampling drops that sample.
            if (mHandler != null && mRunning) {
                Message msg = mHandler.obtainMessage(Constant.UPDATE_QOS, qos);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Ends the sampling loop; no message is posted after this returns, except one already being
     * sent.
     */
    public void stopThread() {
        mRunning = false;
        // The interrupt wakes the sleep, so the loop ends at once instead of up to one interval
        // later.
        interrupt();
    }

    private QosObject sample() {
        QosObject qos = new QosObject();
        qos.pss = readPss();
        long[] stat = readProcStat();
        if (stat != null) {
            // vsize is in bytes, so dividing by 1024 gives KB, the same unit as pss.
            qos.vss = (int) (stat[1] / 1024);
            // The share is in tenths of a percent, so 153 becomes "15.3%". It is null while the
            // share is -1.
            qos.cpuUsage = stat[2] >= 0
                    ? String.format(Locale.US, "%.1f%%", stat[2] / 10f) : null;
        }
        return qos;
    }

    /**
     * Total PSS of this process in KB, or 0 when the system does not report it.
     */
    private int readPss() {
        if (mActivityManager == null) {
            return 0;
        }
        try {
            Debug.MemoryInfo[] infos = mActivityManager
                    .getProcessMemoryInfo(new int[]{Process.myPid()});
            if (infos != null && infos.length > 0 && infos[0] != null) {
                return infos[0].getTotalPss();
            }
        } catch (RuntimeException e) {
            // no memory figures from the system
        }
        return 0;
    }

    /**
     * Reads /proc/self/stat. Returns {cpu ticks (utime + stime), virtual size in bytes, CPU share
     * since the last call in tenths of a percent of all cores, or -1 on the first call}, or null if
     * the file can't be read.
     */
    private long[] readProcStat() {
        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/stat"));
            line = reader.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        if (line == null) {
            return null;
        }
        // The command name (field 2) is in parentheses and may hold spaces: fields are counted
        // from the closing parenthesis, which is followed by field 3 (state).
        int end = line.lastIndexOf(')');
        if (end < 0) {
            return null;
        }
        String[] fields = line.substring(end + 1).trim().split("\\s+");
        // fields[0] is field 3, so field n is fields[n - 3]: utime 14, stime 15, vsize 23.
        if (fields.length < 21) {
            return null;
        }
        long cpuTicks;
        long vsize;
        try {
            cpuTicks = Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
            vsize = Long.parseLong(fields[20]);
        } catch (NumberFormatException e) {
            return null;
        }
        // Thread.sleep waits in real time, so the wall time is read from the same clock.
        long now = System.nanoTime() / 1000000;
        long share = -1;
        // No share is computed on the first call. Requiring now to be later than the last sample
        // also keeps wallMs above zero.
        if (mLastCpuTicks >= 0 && now > mLastSampleTime) {
            // Ticks are converted to ms: 25 ticks is 250 ms.
            long cpuMs = (cpuTicks - mLastCpuTicks) * 1000 / TICKS_PER_SECOND;
            // Wall time is multiplied by the core count, so full load on every core gives 1000.
            // Example: 250 ms of CPU over 1000 ms on 4 cores gives 250 * 1000 / 4000 = 62, shown
            // as "6.2%".
            long wallMs = (now - mLastSampleTime) * Runtime.getRuntime().availableProcessors();
            share = cpuMs * 1000 / wallMs;
        }
        // The baseline moves on every successful read, the first one included.
        mLastCpuTicks = cpuTicks;
        mLastSampleTime = now;
        return new long[]{cpuTicks, vsize, share};
    }
}
