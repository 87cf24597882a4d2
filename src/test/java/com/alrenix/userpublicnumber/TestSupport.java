package com.alrenix.userpublicnumber;

import android.content.Context;

import com.alrenix.userpublicnumber.db.DatabaseManager;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps its DAOs, web managers and IM events as static singletons bound to the first context they
 * were given; Robolectric gives each test a new application, so each test starts them anew for it.
 */
public final class TestSupport {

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
        clear(RongCloudEvent.class, "mRongCloudInstance");
        Context app = RuntimeEnvironment.getApplication();
        DatabaseManager.getInstance(app);
        RongCloudEvent.init(app);
    }

    private static void clear(Class<?> type, String name) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getName().equals(name)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }
}
