package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the sign-in screen tests share: following the screens the app starts. */
final class SignInSupport {

    private SignInSupport() {
    }

    /** Waits for the next screen the app starts, checks which it is and starts it as Android would. */
    static <T extends Activity> T openNext(Class<T> type) throws Exception {
        // getNextStartedActivity hands each intent out once, so the first one found is kept in
        // this array.
        Intent[] next = new Intent[1];
        Session.waitFor("start of " + type.getSimpleName(), () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A different screen fails at once rather than being waited past.
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        // setup() takes the activity through create, start and resume, as Android would.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The first-login screen, as the guide's last page starts it. */
    static FirstLoginActivity openFirstLogin() {
        return Robolectric.buildActivity(FirstLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstLoginActivity.class)).setup().get();
    }
}
