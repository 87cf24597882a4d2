package com.alrenix.userpublicnumber;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps its DAOs and web managers as static singletons bound to the first context they were given;
 * Robolectric gives each test a new application, so each test starts them anew.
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
            for (Field field : Class.forName("com.alrenix.userpublicnumber." + name).getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("mInstance")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
