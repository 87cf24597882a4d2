/*
 * Tests the account settings screen, which each test reaches in setUp by signing in "Mia",
 * building the account centre and tapping its settings row. setUp also checks that the settings
 * screen shows my account ID. The tests cover changing the password, logging out, the version
 * check, entering an invite code, and being pushed off line by a sign-in elsewhere. Most steps
 * wait through Session.waitFor, because the screens answer only after a server or IM round trip.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.InProcessImServer;
import io.rong.imlib.RongIMClient;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    private BackendServer mBackend;
    private UserComponment mMe;
    /**
     * Built in setUp from the intent the centre started, so it is the same screen a user reaches
     * by tapping the centre's settings row.
     */
    private AccountInfoSetActivity mSettings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        InProcessImServer.reset();
        mBackend = TestSupport.startBackend();
        mMe = Session.signIn(mBackend, "13800000001", "Mia");
        UserAccoutCenterActivity centre = Robolectric.buildActivity(UserAccoutCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccoutCenterActivity.class)).setup().get();
        centre.findViewById(R.id.ll_set).performClick();
        mSettings = Robolectric.buildActivity(AccountInfoSetActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().get();
        assertEquals(mMe.getmAccountInfoList().get(0).getId(),
                ((TextView) mSettings.findViewById(R.id.tv_account_id)).getText().toString());
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    /**
     * The login is sent straight to the backend with the phone number used in setUp; a "ret":0 in
     * the reply counts as success.
     */
    private boolean canLogIn(String password) throws Exception {
        return Session.post(mBackend, "/account/login", "username", "13800000001", "password", password)
                .contains("\"ret\":0");
    }

    @Test
    public void thePasswordChangesOnlyWithTheOldOneAndTwoMatchingNewOnes() throws Exception {
        mSettings.findViewById(R.id.ll_accout_pwd_modify).performClick();
        final PwdModifyActivity screen = Robolectric.buildActivity(PwdModifyActivity.class,
                shadowOf(mSettings).getNextStartedActivity()).setup().get();
        EditText old = (EditText) screen.findViewById(R.id.et_old_pwd);
        EditText pwd = (EditText) screen.findViewById(R.id.et_new_pwd);
        EditText again = (EditText) screen.findViewById(R.id.et_new_pwd_again);

        // The new password and its repeat differ, so the refusal toast is expected at once,
        // without a server round trip.
        old.setText("secret1");
        pwd.setText("newpass1");
        again.setText("newpass2");
        screen.findViewById(R.id.ll_pwd_modify).performClick();
        assertEquals(screen.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());

        // A wrong old password can only be rejected by the server, so this toast is waited for,
        // and the screen must stay open.
        old.setText("wrong11");
        again.setText("newpass1");
        screen.findViewById(R.id.ll_pwd_modify).performClick();
        final String wrong = screen.getString(R.string.pwd_error);
        Session.waitFor("the refusal", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        old.setText("secret1");
        screen.findViewById(R.id.ll_pwd_modify).performClick();
        Session.waitFor("the change", () -> screen.isFinishing());
        assertEquals(screen.getString(R.string.pwd_modify_success), ShadowToast.getTextOfLatestToast());
        // After the change, only the new password logs in; the test's earlier steps accept
        // "secret1" as the old one.
        assertTrue(canLogIn("newpass1"));
        assertFalse(canLogIn("secret1"));
    }

    @Test
    public void loggingOutEndsTheSessionAndClearsTheLoggedInUser() throws Exception {
        mSettings.findViewById(R.id.ll_logout).performClick();
        // Logging out goes through a confirmation dialog, and its OK button is what ends the
        // session.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        Session.waitFor("the logout", () -> mSettings.isFinishing());
        assertNull(UserDAO.getInstance(mSettings).selectUserByIsLogin(1));
        assertEquals(LoginWelcomeActivity.class.getName(),
                shadowOf(mSettings).getNextStartedActivity().getComponent().getClassName());
        // The server answers "ret":2 for the old token once the logout has gone through.
        assertTrue(Session.post(mBackend, "/account/logout", "token", mMe.getWanjiaToken()).contains("\"ret\":2"));
    }

    @Test
    public void theVersionCheckSaysUpToDateOrOffersTheNewerVersion() throws Exception {
        mSettings.findViewById(R.id.ll_check_version).performClick();
        final String upToDate = mSettings.getString(R.string.already_new_version);
        // With no newer version set on the backend, the check ends in a toast and opens no dialog.
        Session.waitFor("the answer", () -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        // Once a newer version is set, the same click shows a dialog with that version's name and
        // description.
        mBackend.setLatestVersion("2", "2.0", "Faster chat", "http://media.example/app.apk");
        mSettings.findViewById(R.id.ll_check_version).performClick();
        Session.waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("2.0", ((TextView) offer.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("Faster chat", ((TextView) offer.findViewById(R.id.tv_version_info)).getText().toString());
    }

    @Test
    public void anInviteCodeIsKeptOnlyWhenTheServerTakesItAndThenLocked() throws Exception {
        UserComponment inviter = Session.register(mBackend, "13800000002", "Olly");
        mSettings.findViewById(R.id.ll_accout_invate_code).performClick();
        Intent open = shadowOf(mSettings).getNextStartedActivity();
        final InvateAccountActivity screen = Robolectric.buildActivity(InvateAccountActivity.class, open).setup().get();
        EditText code = (EditText) screen.findViewById(R.id.et_value);
        code.setText("1234567890123456");
        code.setSelection(16);
        // The field holds 16 characters. The appended 17th is removed again, the cursor stays at
        // 16, and a length warning appears.
        code.append("7"); // a 17th character typed at the end is taken off again
        assertEquals("1234567890123456", code.getText().toString());
        assertEquals(16, code.getSelectionStart());
        assertEquals(screen.getString(R.string.input_nick_name_too_long), ShadowToast.getTextOfLatestToast());

        // "99999" is not accepted by the server. The wait ends when a dialog has been shown and
        // then closed, and the screen stays open with no invite code stored.
        code.setText("99999");
        screen.findViewById(R.id.ll_save).performClick();
        Session.waitFor("the refusal", () ->
                ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(UserDAO.getInstance(screen).selectUserByIsLogin(1).getInviteCode());

        String inviterId = String.valueOf(inviter.getUser().getId());
        // The inviter's user ID is accepted, so the screen finishes and the code is stored on the
        // logged-in user.
        code.setText(inviterId);
        screen.findViewById(R.id.ll_save).performClick();
        Session.waitFor("the saved code", () -> screen.isFinishing());
        assertEquals(inviterId, UserDAO.getInstance(screen).selectUserByIsLogin(1).getInviteCode());

        // Reopening with the same intent shows the saved code in a field that can no longer be
        // edited.
        InvateAccountActivity again = Robolectric.buildActivity(InvateAccountActivity.class, open).setup().get();
        assertEquals(inviterId, ((EditText) again.findViewById(R.id.et_value)).getText().toString());
        assertFalse(again.findViewById(R.id.et_value).isEnabled());
    }

    @Test
    public void beingSignedInElsewhereShowsTheOffLineScreenWhichLogsOut() throws Exception {
        // The flag in the array is set from inside the callback once the connection succeeds, so
        // the wait below can poll it.
        final boolean[] connected = new boolean[1];
        RongIM.connect(mMe.getUser().getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                // The listener is installed only after a successful connection, the same order the
                // login screens follow.
                RongCloudEvent.getInstance().setOtherListener();
                connected[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        Session.waitFor("the IM connection", () -> connected[0]);

        // Kicking the user off the IM must lead the app to start AccountOffLineActivity, which is
        // read from the application because no activity of this test starts it.
        InProcessImServer.kickOffline(String.valueOf(mMe.getUser().getId()));
        final Intent[] next = new Intent[1];
        Session.waitFor("the off-line screen", () ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AccountOffLineActivity.class.getName(), next[0].getComponent().getClassName());
        // The server session ends too, so accountInit with the old token answers "ret":2.
        Session.waitFor("the session ended on the server", () ->
                Session.post(mBackend, "/account/accountInit", "token", mMe.getWanjiaToken()).contains("\"ret\":2"));
        AccountOffLineActivity offLine = Robolectric.buildActivity(AccountOffLineActivity.class, next[0]).setup().get();
        assertEquals(offLine.getString(R.string.account_off_line),
                ((TextView) offLine.findViewById(R.id.tv_content)).getText().toString());

        // Confirming on the off-line screen clears the logged-in user from the local database and
        // opens the login welcome screen.
        offLine.findViewById(R.id.ll_ok).performClick();
        assertNull(UserDAO.getInstance(offLine).selectUserByIsLogin(1));
        assertEquals(LoginWelcomeActivity.class.getName(),
                shadowOf(offLine).getNextStartedActivity().getComponent().getClassName());
    }
}
