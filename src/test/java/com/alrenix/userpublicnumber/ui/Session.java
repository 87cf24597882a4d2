package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What the tests of the main tabs and the near feed share: users of the backend stand-in, registered over HTTP as
 * RegisterActivity does (auth code read back from the stand-in) and signed in on the device the way it stores them;
 * waiting for HTTP answers; pulling a list up for its next page.
 */
public final class Session {

    private Session() {
    }

    /** Registers a phone number on the backend; the answer carries the session token, the user and its account. */
    public static UserComponment register(BackendServer backend, String phone, String nickname) throws Exception {
        // Same order as the register screen: a code is requested, then verified with the value
        // read back from the backend, and only then is the account registered.
        post(backend, "/authcode", "phone", phone);
        post(backend, "/verifyAuthcode", "phone", phone, "authcode", backend.getAuthCode(phone));
        UserComponment user = new Gson().fromJson(post(backend, "/account/register",
                "username", phone, "password", "secret1", "nickname", nickname), UserComponment.class);
        // A ret other than 0 fails the test here, not at some later step that uses the user.
        assertEquals(0, user.getRet());
        return user;
    }

    /** Registers and keeps the user as the signed-in one, as RegisterActivity does after registering. */
    public static UserComponment signIn(BackendServer backend, String phone, String nickname) throws Exception {
        UserComponment user = register(backend, phone, nickname);
        Context app = RuntimeEnvironment.getApplication();
        // The token and user go in first, then the user's accounts, as the app stores a sign-in.
        UserDAO.getInstance(app).editorUserTable(user.getWanjiaToken(), user.getUser());
        AccountDAO.getInstance(app).insertAccountTable(user.getmAccountInfoList());
        return user;
    }

    /** Connects the user to the IM service as the sign-in screens do (LoginActivity.reconnect). */
    public static void connectIm(UserComponment user) throws Exception {
        // One-element array: the anonymous callback cannot assign a local. onTokenIncorrect and
        // onError do nothing, so a failed connection shows up only as waitFor's timeout.
        final boolean[] connected = new boolean[1];
        RongIM.connect(user.getUser().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                // Sets up the app's own listeners on success, as the sign-in screens do.
                RongCloudEvent.getInstance().setOtherListener();
                connected[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor("the IM connection", new Callable<Boolean>() {
            public Boolean call() {
                return connected[0];
            }
        });
    }

    /** The popup window last shown (the comment and share popups). */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Scrolls a pull-to-refresh view to its end, then drags it upwards past its footer and lets go, as a finger
     * asking for the next page.
     */
    public static void pullUp(PullToRefreshBase<?> view) {
        View inner = view.getRefreshableView();
        if (inner instanceof ScrollView) {
            // Scrolls to the bottom: content height minus viewport height, e.g. 2000 - 800 = 1200.
            inner.scrollTo(0, ((ScrollView) inner).getChildAt(0).getHeight() - inner.getHeight());
        } else if (inner instanceof ListView) {
            // the last row (the pull footer after it can't be selected)
            ((ListView) inner).setSelection(((ListView) inner).getCount() - 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a few frames: laid out again
        }
        // Starts at 80% of the height and moves up, away from the end.
        drag(view, 0.8f, -1);
    }

    /** Pulls the view down from its top, as a finger would. */
    public static void pullDown(PullToRefreshBase<?> view) {
        view.getRefreshableView().scrollTo(0, 0);
        // Starts at 20% of the height and moves down from the top.
        drag(view, 0.2f, 1);
    }

    /** A finger put down at the given fraction of the view's height and moved up (-1) or down (1) by two thirds of it. */
    private static void drag(View view, float from, int direction) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() * from;
        // All events share one down time and are 16 ms apart. The up event at 176 ms follows the
        // tenth move at 160 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten steps of height/15 add up to two thirds of the height. For a view 900 tall, that
            // is 60 px a step, e.g. from 720 to 120 when dragging up.
            y += direction * view.getHeight() / 15f;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 176, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A form POST to the backend stand-in, as another user's app would send it; returns the JSON answer. */
    public static String post(BackendServer backend, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            // Names and values alternate, and only the values are URL-encoded. An odd number of
            // params throws here. Example: ("phone", "1 2") gives "phone=1+2".
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + path).openConnection();
        // Sending a body turns the request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // HttpURLConnection throws here on an error status, so a refused request fails the caller
        // instead of returning a body.
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }

    /** Counts the views added to the group from now on (a like's heart is added, floats up and is taken away). */
    public static int[] countAdded(ViewGroup group) {
        // Returned as an array so the caller reads the live count. Only additions are counted, and
        // this replaces any hierarchy listener the group already had.
        final int[] added = new int[1];
        group.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    /**
     * Runs the main looper, its clock going on by 20 ms a turn, until the condition holds (HTTP answers are
     * posted to it from other threads).
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is ten seconds of real time. The looper's own clock moves 20 ms a turn, so
        // delayed posts and animations advance even while the test thread sleeps.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Checked only after the looper has run, so answers already posted are handled first.
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Gives the HTTP and IM threads time to post their answers.
            Thread.sleep(20);
        }
    }
}
