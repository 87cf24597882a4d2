/*
 * Checks a sign-in made through the QQ stub, then a forced sign-out from another device, then a
 * fresh sign-in through the Weibo stub on the welcome screen. The path runs from the first-login
 * screen to the main screen, then the offline notice, then the welcome screen, then the main
 * screen again. setUp clears the static mTencent field on both sign-in screens so each test starts
 * without an earlier client. tearDown drops the stub accounts registered on Tencent and
 * SsoHandler.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.Session.waitFor;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openFirstLogin;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LoginWelcomeActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        InProcessImServer.reset();
        // set(null, null) works here only because mTencent is static on both screens.
        for (Class<?> screen : new Class<?>[] { FirstLoginActivity.class, LoginWelcomeActivity.class }) {
            Field tencent = screen.getDeclaredField("mTencent");
            tencent.setAccessible(true);
            tencent.set(null, null);
        }
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        Tencent.clearAccount();
        SsoHandler.clearAccount();
        TestSupport.stopBackend(backend);
    }

    @Test
    public void signedOutByAnotherDeviceTheWelcomeScreenSignsInAgainThroughWeibo() throws Exception {
        // Registers the account the QQ button signs in with, so the click needs no real app.
        Tencent.registerAccount("qq-open-2", "qq-token-2", "Qi Qi", "男", "http://images.example/qq.png");
        openFirstLogin().findViewById(R.id.iv_qq).performClick();
        openNext(TabManagerActivity.class);
        // The stored user's id doubles as the IM user id that is kicked below.
        long qqUserId = UserDAO.getInstance(RuntimeEnvironment.getApplication()).selectUserByIsLogin(1).getId();
        waitFor("IM connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);

        // A kick from the IM server opens the offline notice; confirming it with ll_ok leads to
        // the welcome screen.
        InProcessImServer.kickOffline(String.valueOf(qqUserId));
        openNext(AccountOffLineActivity.class).findViewById(R.id.ll_ok).performClick();
        LoginWelcomeActivity welcome = openNext(LoginWelcomeActivity.class);

        // The Weibo account is registered only now, after the QQ session has ended.
        SsoHandler.registerAccount("5002", "wb-token-2", "Wei Bo", "f", "http://images.example/wb.png",
                "http://weibo.example/5002");
        welcome.findViewById(R.id.iv_weibo).performClick();
        openNext(TabManagerActivity.class);
        assertTrue(welcome.isFinishing());
        // The row now flagged as logged in is the Weibo account's user, read by its nickname.
        assertEquals("Wei Bo", UserDAO.getInstance(welcome).selectUserByIsLogin(1).getNickname());
    }
}
