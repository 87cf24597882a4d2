/*
 * Follows password recovery from the login screen. ForgetPwdActivity takes a phone number,
 * InputValidCodeActivity asks the backend for an auth code and checks it, and ReSetPwdActivity
 * stores the new password and returns to LoginActivity. The first test then logs in with the new
 * password to show that it took effect. The second test enters a malformed number, an unregistered
 * number and a wrong code, and expects a toast and no new screen for each. Each test registers its
 * phone on a backend started in setUp and stopped in tearDown.
 */
package com.alrenix.userpublicnumber.ui;

import static com.alrenix.userpublicnumber.ui.Session.waitFor;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openFirstLogin;
import static com.alrenix.userpublicnumber.ui.SignInSupport.openNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJPwdEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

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
    public void aForgottenPasswordIsResetWithThePhonesAuthCodeAndThenLogsIn() throws Exception {
        Session.register(backend, "13700000001", "Someone");
        // ll_login on the first login screen leads to the password login, whose tv_foget_pwd opens
        // recovery.
        openFirstLogin().findViewById(R.id.ll_login).performClick();
        LoginActivity login = openNext(LoginActivity.class);
        login.findViewById(R.id.tv_foget_pwd).performClick();
        ForgetPwdActivity forget = openNext(ForgetPwdActivity.class);

        ((EditText) forget.findViewById(R.id.et_mobile)).setText("13700000001");
        forget.findViewById(R.id.ll_find_pwd).performClick();
        InputValidCodeActivity input = openNext(InputValidCodeActivity.class);
        // ll_input_code_hint asks for a code; the backend keeps it per phone, so the test reads it
        // back from there.
        input.findViewById(R.id.ll_input_code_hint).performClick();
        waitFor("auth code", () -> backend.getAuthCode("13700000001") != null);
        ((EditText) input.findViewById(R.id.et_valide_code)).setText(backend.getAuthCode("13700000001"));
        input.findViewById(R.id.ll_input_code).performClick();

        ReSetPwdActivity reset = openNext(ReSetPwdActivity.class);
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("newpass1");
        ((EditText) reset.findViewById(R.id.et_new_pwd_again)).setText("newpass1");
        reset.findViewById(R.id.ll_reset_pwd).performClick();
        // After a reset the app returns to LoginActivity with a success toast; the earlier login
        // instance is used below with the new password.
        openNext(LoginActivity.class);
        assertEquals(reset.getString(R.string.reset_pwd_success), ShadowToast.getTextOfLatestToast());

        // back on the login screen the new password is the one that works
        ((WJEditText) login.findViewById(R.id.et_user_name)).getEditText().setText("13700000001");
        ((WJPwdEditText) login.findViewById(R.id.et_user_pwd)).getEditText().setText("newpass1");
        // Reaching TabManagerActivity proves that the backend accepts newpass1.
        login.findViewById(R.id.iv_login).performClick();
        openNext(TabManagerActivity.class);
    }

    @Test
    public void resetRefusesABadOrUnregisteredPhoneAndAWrongCode() throws Exception {
        Session.register(backend, "13700000002", "Someone");
        ForgetPwdActivity forget = openForget();
        EditText mobile = (EditText) forget.findViewById(R.id.et_mobile);

        // Ten digits starting with 2 fail the phone check, and the toast is already there when the
        // next line checks it, with no wait.
        mobile.setText("2370000000");
        forget.findViewById(R.id.ll_find_pwd).performClick();
        assertEquals(forget.getString(R.string.mobile_invalid), ShadowToast.getTextOfLatestToast());

        // Toasts are cleared so that the wait below only ends on a toast raised by this click.
        ShadowToast.reset();
        mobile.setText("13700000009");
        forget.findViewById(R.id.ll_find_pwd).performClick();
        waitFor("unregistered notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(forget.getString(R.string.mobile_unregister), ShadowToast.getTextOfLatestToast());
        // An unknown number must stop on the recovery screen, with no screen started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        mobile.setText("13700000002");
        forget.findViewById(R.id.ll_find_pwd).performClick();
        InputValidCodeActivity input = openNext(InputValidCodeActivity.class);
        input.findViewById(R.id.ll_input_code_hint).performClick();
        waitFor("auth code", () -> backend.getAuthCode("13700000002") != null);
        ShadowToast.reset();
        ((EditText) input.findViewById(R.id.et_valide_code)).setText(
                String.format("%06d", (Integer.parseInt(backend.getAuthCode("13700000002")) + 1) % 1000000));
        input.findViewById(R.id.ll_input_code).performClick();
        waitFor("wrong-code notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(input.getString(R.string.invalid_code_error), ShadowToast.getTextOfLatestToast());
        // Nothing started means the wrong code did not get through to ReSetPwdActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static ForgetPwdActivity openForget() throws Exception {
        openFirstLogin().findViewById(R.id.ll_login).performClick();
        openNext(LoginActivity.class).findViewById(R.id.tv_foget_pwd).performClick();
        return openNext(ForgetPwdActivity.class);
    }
}
