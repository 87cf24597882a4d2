/*
 * Drives the first login screen through its three social sign-ins, each with an account registered
 * beforehand on WXAPIFactory, Tencent or SsoHandler. For WeChat there is also an auth code that
 * the test backend can exchange. A successful path ends with the main tab screen open, the login
 * screen finishing, and the user's nickname stored as the row that selectUserByIsLogin(1) returns.
 * The last test registers no account and expects every button to stop before anything is started
 * or stored. Each test runs against a backend started in setUp and stopped in tearDown.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.SignInSupport.openFirstLogin;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FirstLoginActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // the screen keeps its QQ session in a static field, made anew on the first screen of a run
        Field tencent = FirstLoginActivity.class.getDeclaredField("mTencent");
        tencent.setAccessible(true);
        // Clearing it to null lets the screen build a new session with the QQ account that the
        // current test registers.
        tencent.set(null, null);
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The accounts registered on the three SDK entry points are cleared, so the next test
        // starts with none.
        WXAPIFactory.clearAccount();
        Tencent.clearAccount();
        SsoHandler.clearAccount();
        TestSupport.stopBackend(backend);
    }

    @Test
    public void weChatSignInExchangesTheAuthCodeAndOpensTheMainScreen() throws Exception {
        WXAPIFactory.registerAccount("wx-code-1");
        // The code must match the one registered on WXAPIFactory, so the backend can exchange it
        // for this user's open id and profile.
        backend.addWeiXinCode("wx-code-1", "wx-open-1", "Wei Xin", "http://images.example/wx.png");
        FirstLoginActivity first = openFirstLogin();

        first.findViewById(R.id.iv_weixin).performClick();
        // WeChat's reply goes through WXEntryActivity, which must already be finishing before the
        // main screen is taken.
        assertTrue(openNext(WXEntryActivity.class).isFinishing());
        openNext(TabManagerActivity.class);

        assertTrue(first.isFinishing());
        assertEquals("Wei Xin", UserDAO.getInstance(first).selectUserByIsLogin(1).getNickname());
    }

    @Test
    public void qqSignInOpensTheMainScreenAsTheQqUser() throws Exception {
        Tencent.registerAccount("qq-open-1", "qq-token-1", "Qi Qi", "女", "http://images.example/qq.png");
        FirstLoginActivity first = openFirstLogin();

        first.findViewById(R.id.iv_qq).performClick();
        openNext(TabManagerActivity.class);

        assertTrue(first.isFinishing());
        assertEquals("Qi Qi", UserDAO.getInstance(first).selectUserByIsLogin(1).getNickname());
    }

    @Test
    public void weiboSignInOpensTheMainScreenAsTheWeiboUser() throws Exception {
        SsoHandler.registerAccount("5001", "wb-token-1", "Wei Bo", "m", "http://images.example/wb.png",
                "http://weibo.example/5001");
        FirstLoginActivity first = openFirstLogin();

        first.findViewById(R.id.iv_weibo).performClick();
        openNext(TabManagerActivity.class);

        assertTrue(first.isFinishing());
        assertEquals("Wei Bo", UserDAO.getInstance(first).selectUserByIsLogin(1).getNickname());
    }

    @Test
    public void withNoAccountOnTheDeviceEachSignInIsCancelledOrRefused() throws Exception {
        FirstLoginActivity first = openFirstLogin();

        first.findViewById(R.id.iv_weixin).performClick();
        // WeChat with no account counts as not installed and says so in a toast; the test checks
        // no message for QQ or Weibo.
        assertEquals(first.getString(R.string.user_not_install_weixin), ShadowToast.getTextOfLatestToast());
        first.findViewById(R.id.iv_qq).performClick();
        first.findViewById(R.id.iv_weibo).performClick();
        // a sign-in would go on to the backend; give it time to answer
        Thread.sleep(300);
        // Running the main looper after the pause lets any late backend reply arrive before the
        // checks that nothing opened and no user was stored.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(first.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserDAO.getInstance(first).selectUserByIsLogin(1));
    }
}
