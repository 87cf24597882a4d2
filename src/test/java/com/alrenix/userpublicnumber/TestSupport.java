package com.alrenix.userpublicnumber;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.db.DatabaseManager;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app keeps its DAOs, web managers and IM events as static singletons bound to the first context they
 * were given; Robolectric gives each test a new application, so each test starts them anew for it.
 */
public final class TestSupport {

    /**
     * Names are relative to the app package. A missing class makes Class.forName throw, while a
     * class with no static mInstance is left unchanged by clear().
     */
    private static final String[] SINGLETONS = {
            "db.DatabaseManager", "db.UserDAO", "db.AccountDAO", "db.AreaDAO", "db.AttentionDAO", "db.PhoneDAO",
            "db.PraiseDAO", "db.StatusDAO", "db.CollectionDAO", "db.FunitureDAO", "db.HourseDAO",
            "webmamager.WebManager", "webmamager.WebAccountManager", "webmamager.WebAuthCodeManager",
            "webmamager.WebFriendsManager", "webmamager.WebNearManager", "webmamager.WebMessageManager",
            "webmamager.WebVideoLive", "webmamager.WebMaterialManager", "webmamager.WebShowManager",
            "webmamager.WebShareManager", "webmamager.WebFileManager", "webmamager.WebCheckVersionManager" };

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            clear(Class.forName("com.alrenix.userpublicnumber." + name), "mInstance");
        }
        // RongCloudEvent keeps its instance under a different field name.
        clear(RongCloudEvent.class, "mRongCloudInstance");
        Context app = RuntimeEnvironment.getApplication();
        // The database and IM events are set up again, this time against this test's application.
        DatabaseManager.getInstance(app);
        RongCloudEvent.init(app);
    }

    /** Starts a backend stand-in on this machine and points the app's requests at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer backend = new BackendServer();
        // Port 0 lets the system pick a free port; the value start() returns becomes the app's
        // base URL.
        WebManager.setBaseUrl(backend.start(0));
        return backend;
    }

    /** Stops the backend once the requests under way have been answered, and points the app back at its setting. */
    public static void stopBackend(BackendServer backend) {
        // Runs before stop(), so requests still under way are answered by this backend rather than
        // failing.
        settle();
        backend.stop();
        WebManager.setBaseUrl(null);
    }

    /**
     * Lets the app's requests still under way come back, and their answers run, while the test's backend is up: an
     * answer that came later would reach this test's screens in the next test.
     */
    private static void settle() {
        WebManager web = ReflectionHelpers.getStaticField(WebManager.class, "mInstance");
        // If no WebManager was made in this test, there is no client whose requests need to be
        // awaited.
        if (web == null) {
            return;
        }
        AsyncHttpClient client = ReflectionHelpers.getField(web, "mClient");
        ThreadPoolExecutor pool = (ThreadPoolExecutor) client.getThreadPool();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After 10 seconds at most, it stops waiting, so a request that never ends cannot stall
        // the test run.
        long end = System.currentTimeMillis() + 10000;
        do {
            // Answers run on the main looper and may start further requests, so the loop waits
            // until both the pool and the looper are quiet.
            main.idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while ((pool.getCompletedTaskCount() < pool.getTaskCount() || !main.isIdle())
                && System.currentTimeMillis() < end);
        // Runs any callback posted by the last task after the loop condition was checked.
        main.idle();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            // Only static fields with this exact name are cleared; setAccessible lets private ones
            // be written.
            if (Modifier.isStatic(field.getModifiers()) && field.getName().equals(name)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
