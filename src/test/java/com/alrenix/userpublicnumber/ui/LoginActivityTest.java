/*
 * Tests phone-and-password login through the real screens, from the first-login screen through
 * LoginActivity. openLogin reaches the login screen through ll_login, and logIn fills the inner
 * EditText of each custom field before pressing iv_login. After a good login the screen finishes,
 * the user row is stored with its login flag at 1, IM connects in the background, and the main
 * screen's tabs open their screens. After refused input the screen stays open and nothing is
 * stored or started.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.Session.waitFor;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openFirstLogin;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJPwdEditText;

import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Fresh backend for each test; users are registered on it before the login screen opens.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        InProcessImServer.reset();
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    @Test
    public void loggingInWithPhoneAndPasswordOpensTheMainScreenConnectedToIm() throws Exception {
        // Registration only creates the account; signing in is left to the screens.
        Session.register(backend, "13800000001", "Someone");
        LoginActivity login = openLogin();

        // Spaces around the phone number do not stop the match with the registered one.
        logIn(login, " 13800000001 ", "secret1");
        TabManagerActivity main = openNext(TabManagerActivity.class);

        assertTrue(login.isFinishing());
        // The stored row whose login flag is 1 is the signed-in user; its id must match the
        // backend's id for that phone.
        User user = UserDAO.getInstance(login).selectUserByIsLogin(1);
        assertEquals(backend.userIdOf("13800000001"), user.getId());
        // IM connects after the main screen opens, so its status is awaited instead of read at
        // once.
        waitFor("IM connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        // The live tab is the one selected when the main screen opens.
        assertTrue(main.findViewById(R.id.tv_tab_live).isSelected());

        // the main screen's entries to going live and to my account
        main.findViewById(R.id.tv_tab_start_live).performClick();
        assertEquals(LiveStartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_tab_me).performClick();
        assertEquals(UserAccoutCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesAnEmptyPhoneAndAWrongPassword() throws Exception {
        Session.register(backend, "13800000002", "Someone");
        LoginActivity login = openLogin();

        // A phone of only spaces counts as empty and is refused before any server call, so the
        // toast is already there.
        logIn(login, "  ", "secret2");
        assertEquals(login.getString(R.string.user_name_empty), ShadowToast.getTextOfLatestToast());

        // The toast is cleared so the wait below can only end on the server's answer.
        ShadowToast.reset();
        // This password does not match the registered one, so the server refuses it and the toast
        // comes later.
        logIn(login, "13800000002", "secret2");
        waitFor("wrong-password notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());

        assertFalse(login.isFinishing());
        // Neither refusal starts any screen or stores a logged-in user.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(UserDAO.getInstance(login).selectUserByIsLogin(1));
    }

    private static LoginActivity openLogin() throws Exception {
        // The first-login screen is the entry point; ll_login leads to the phone login screen.
        openFirstLogin().findViewById(R.id.ll_login).performClick();
        return openNext(LoginActivity.class);
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        ((WJEditText) login.findViewById(R.id.et_user_name)).getEditText().setText(phone);
        ((WJPwdEditText) login.findViewById(R.id.et_user_pwd)).getEditText().setText(password);
        login.findViewById(R.id.iv_login).performClick();
    }
}
