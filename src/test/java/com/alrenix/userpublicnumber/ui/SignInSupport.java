package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alrenix.userpublicnumber.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the sign-in screen tests share: waiting on the async backend, following started screens. */
final class SignInSupport {

    private SignInSupport() {
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the next screen the app starts, checks which it is and starts it as Android would. */
    static <T extends Activity> T openNext(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** The first-login screen, as the guide's last page starts it. */
    static FirstLoginActivity openFirstLogin() {
        return Robolectric.buildActivity(FirstLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FirstLoginActivity.class)).setup().get();
    }

    /** Registers a phone account on the backend as another phone would: code, verification, register. */
    static void registerAccount(BackendServer backend, String phone, String password) throws Exception {
        call(backend, "/authcode?phone=" + phone);
        String code = backend.getAuthCode(phone);
        assertNotNull(code);
        call(backend, "/verifyAuthcode?phone=" + phone + "&authcode=" + code);
        String reply = call(backend, "/account/register?username=" + phone + "&password="
                + URLEncoder.encode(password, "UTF-8"));
        assertEquals(true, reply.contains("\"ret\":0"));
    }

    private static String call(BackendServer backend, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
