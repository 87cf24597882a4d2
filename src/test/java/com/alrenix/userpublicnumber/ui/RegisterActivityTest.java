/*
 * Drives the registration screen through Robolectric against a locally started backend, which each
 * test starts after resetting the app's singletons and stops afterwards. One test requests an auth
 * code, reads it back from the backend, submits it and checks the toast, the stored signed-in user
 * and the IM connection. The other walks the refusals for an empty, short or already registered
 * phone and for a wrong code. The private helpers open the screen from the first-login screen,
 * fill the phone and password fields, request a code and submit it.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.Session.waitFor;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openFirstLogin;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJMEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJPwdEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        backend = TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(backend);
    }

    @Test
    public void registeringWithThePhonesAuthCodeSignsInAndOpensTheMainScreen() throws Exception {
        RegisterActivity register = openRegister();
        String code = requestCode(register, "13900000001", "secret1");

        complete(register, code);
        // openNext waits for the activity the register screen starts, asserts it is the tab screen
        // and builds it, so the registration answer has arrived before the checks below.
        openNext(TabManagerActivity.class);

        assertTrue(register.isFinishing());
        assertEquals(register.getString(R.string.reg_success), ShadowToast.getTextOfLatestToast());
        long userId = backend.userIdOf("13900000001");
        assertTrue(userId > 0);
        // The user stored with the login flag 1 must be the one the backend created for this
        // phone.
        assertEquals(userId, UserDAO.getInstance(register).selectUserByIsLogin(1).getId());
        // The IM connection comes up asynchronously, so the main looper runs until the status is
        // CONNECTED before the client's private connected-user field is read.
        waitFor("IM connection", () -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        assertEquals(String.valueOf(userId), ReflectionHelpers.getField(RongIMClient.getInstance(), "mConnectedUserId"));
    }

    @Test
    public void registerRefusesEmptyOrBadPhoneTakenNameAndWrongCode() throws Exception {
        // Registered beforehand over HTTP so that the third attempt below uses a phone number that
        // is already taken.
        Session.register(backend, "13900000002", "Someone");
        RegisterActivity register = openRegister();

        typeAccount(register, "", "secret3");
        register.findViewById(R.id.ll_input_code_hint).performClick();
        assertEquals(register.getString(R.string.mobile_emptity), ShadowToast.getTextOfLatestToast());
        // Ten digits, one short of the eleven used elsewhere, so the phone is refused as invalid
        // rather than empty.
        typeAccount(register, "1390000000", "secret3");
        register.findViewById(R.id.ll_input_code_hint).performClick();
        assertEquals(register.getString(R.string.mobile_invalid), ShadowToast.getTextOfLatestToast());

        // Cleared so the wait below ends only on a toast raised by this attempt, not on the
        // invalid-phone toast still recorded.
        ShadowToast.reset();
        typeAccount(register, "13900000002", "secret3");
        register.findViewById(R.id.ll_input_code_hint).performClick();
        waitFor("name-taken notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(register.getString(R.string.mobile_register), ShadowToast.getTextOfLatestToast());
        // A taken number must not make the backend issue an auth code.
        assertNull(backend.getAuthCode("13900000002"));

        String code = requestCode(register, "13900000003", "secret3");
        ShadowToast.reset();
        // Turns the real code into a different six-digit one: 123456 becomes 123457, and 999999
        // wraps to 000000, so it never matches.
        complete(register, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        waitFor("wrong-code notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(register.getString(R.string.invalid_code_error), ShadowToast.getTextOfLatestToast());
        // userIdOf gives -1 here, so no user was created, and no activity was started either.
        assertEquals(-1, backend.userIdOf("13900000003"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static RegisterActivity openRegister() throws Exception {
        openFirstLogin().findViewById(R.id.ll_reg).performClick();
        return openNext(RegisterActivity.class);
    }

    private static void typeAccount(RegisterActivity register, String phone, String password) {
        ((WJMEditText) register.findViewById(R.id.et_user_name)).getEditText().setText(phone);
        ((WJPwdEditText) register.findViewById(R.id.et_user_pwd)).getEditText().setText(password);
    }

    /** Asks for a code as the user would; it arrives by text message, here read from the backend. */
    private String requestCode(RegisterActivity register, String phone, String password) throws Exception {
        typeAccount(register, phone, password);
        register.findViewById(R.id.ll_input_code_hint).performClick();
        // The code comes from a request answered off the main thread, so the looper runs until the
        // backend holds a code for this phone.
        waitFor("auth code for " + phone, () -> backend.getAuthCode(phone) != null);
        return backend.getAuthCode(phone);
    }

    private static void complete(RegisterActivity register, String code) {
        ((EditText) register.findViewById(R.id.et_code_value)).setText(code);
        register.findViewById(R.id.tv_release).performClick();
    }
}
