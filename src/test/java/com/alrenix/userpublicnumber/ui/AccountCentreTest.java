/*
 * Covers the account centre and the screens it opens, with a user named "Mia" signed in fresh on a
 * new backend for each test. The tests check the displayed name, ID and counts, the details
 * screen, the QR code pair, the nickname edit with its length check, a new head photo taken
 * through the album and clipping screens, and the titles and back buttons of the mail-bind and
 * feedback screens. Each screen is built with Robolectric from the intent the previous screen
 * started. The result is then handed back with receiveResult, matching the real order of calls.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.baijiahulian.common.crop.PhotoPickActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.encode.EncodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    private BackendServer mBackend;
    /**
     * Set in setUp; its first account's ID and its token are what the tests compare against and
     * send to the server.
     */
    private UserComponment mMe;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mMe = Session.signIn(mBackend, "13800000001", "Mia");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    /**
     * The first entry of the signed-in user's account list is taken as my account throughout.
     */
    private String myAccountId() {
        return mMe.getmAccountInfoList().get(0).getId();
    }

    @Test
    public void theCentreShowsMyAccountWithItsCountsAndOpensMyDetails() throws Exception {
        UserComponment fan = Session.register(mBackend, "13800000002", "Olly");
        Session.post(mBackend, "/friends/addAttention", "token", fan.getWanjiaToken(), "attentionAccountId", myAccountId());

        final UserAccoutCenterActivity centre = Robolectric.buildActivity(UserAccoutCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccoutCenterActivity.class)).setup().visible().get();
        assertEquals("Mia", text(centre, R.id.tv_account_name));
        assertEquals(myAccountId(), text(centre, R.id.tv_accountid));
        // the whole ID shows, not squeezed to the nickname's width
        View id = centre.findViewById(R.id.tv_accountid);
        // The width after layout is compared with the width the view needs when unconstrained;
        // they are equal only if the ID is not cut short.
        int shown = id.getWidth();
        id.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(id.getMeasuredWidth(), shown);
        // The counts load from the server after the screen opens, so they are polled rather than
        // read at once.
        Session.waitFor("the counts", () -> "1".equals(text(centre, R.id.tv_fans)));
        assertEquals("0", text(centre, R.id.tv_friend));

        centre.findViewById(R.id.ll_attention_fans_rank).performClick();
        Intent details = shadowOf(centre).getNextStartedActivity();
        assertEquals(AccountPhotoActivity.class.getName(), details.getComponent().getClassName());
        AccountPhotoActivity photo = Robolectric.buildActivity(AccountPhotoActivity.class, details).setup().get();
        assertEquals("Mia", text(photo, R.id.tv_nickname_value));
        assertEquals("1", text(photo, R.id.tv_account_fans));
        photo.findViewById(R.id.ll_accout_fans).performClick();
        assertEquals(AttentionPeopleActivity.class.getName(),
                shadowOf(photo).getNextStartedActivity().getComponent().getClassName());

        // my QR code carries "<accountId>,<userId>"; the other row scans one
        centre.findViewById(R.id.ll_join_your).performClick();
        Intent qr = shadowOf(centre).getNextStartedActivity();
        assertEquals(EncodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(myAccountId() + "," + mMe.getUser().getId(), qr.getStringExtra("ENCODE_DATA"));
        centre.findViewById(R.id.ll_join_me).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewNicknameIsSavedOnTheServerAndTheDeviceAndATooLongOneIsRefused() throws Exception {
        ActivityController<UserAccoutCenterActivity> controller = Robolectric.buildActivity(UserAccoutCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccoutCenterActivity.class)).setup();
        UserAccoutCenterActivity centre = controller.get();
        centre.findViewById(R.id.tv_account_name).performClick();
        Intent edit = shadowOf(centre).getNextStartedActivity();
        // The centre is paused while the edit screen runs and resumed at the end, which is when it
        // must show the new name.
        controller.pause();
        final EditAccountActivity screen = Robolectric.buildActivity(EditAccountActivity.class, edit).setup().get();
        EditText name = (EditText) screen.findViewById(R.id.et_nick_name);
        assertEquals("Mia", name.getText().toString());

        // This name has 13 characters and must be refused with a toast, with no wait needed;
        // "Mira" has 4 and is accepted.
        name.setText("abcdefghijklm");
        screen.findViewById(R.id.ll_save).performClick();
        assertEquals(screen.getString(R.string.nick_too_long), ShadowToast.getTextOfLatestToast());

        name.setText("Mira");
        screen.findViewById(R.id.ll_save).performClick();
        Session.waitFor("the saved name", () -> screen.isFinishing());
        // The edit screen ends with result code 4455, and the same code is passed back to the
        // centre below.
        assertEquals(4455, shadowOf(screen).getResultCode());
        // The new name must reach both the local account table and the logged-in user row, as well
        // as the server's search.
        assertEquals("Mira", AccountDAO.getInstance(screen).selectAccountByUserId().get(0).getNickname());
        assertEquals("Mira", UserDAO.getInstance(screen).selectUserByIsLogin(1).getNickname());
        assertTrue(Session.post(mBackend, "/account/searchAccount", "token", mMe.getWanjiaToken(), "search", "Mira")
                .contains("\"id\":\"" + myAccountId() + "\""));
        shadowOf(centre).receiveResult(edit, shadowOf(screen).getResultCode(), null);
        controller.resume();
        assertEquals("Mira", text(centre, R.id.tv_account_name));
    }

    @Test
    public void aPhotoPickedFromTheAlbumBecomesMyHeadOnTheServerAndTheDevice() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // Try-with-resources closes the stream, so the PNG is complete on disk before the album
        // result points at it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UserAccoutCenterActivity centre = Robolectric.buildActivity(UserAccoutCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccoutCenterActivity.class)).setup().get();
        centre.findViewById(R.id.ll_attention_fans_rank).performClick();
        AccountPhotoActivity details = Robolectric.buildActivity(AccountPhotoActivity.class,
                shadowOf(centre).getNextStartedActivity()).setup().visible().get();

        details.findViewById(R.id.ll_accout_photo).performClick();
        // The photo popup is taken from the application's shadow, and its ll_capture item leads to
        // the album chooser.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_capture).performClick();
        PhotoPickActivity pick = Robolectric.buildActivity(PhotoPickActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // The details screen starts clipping for a result, so the intent is read with
        // getNextStartedActivityForResult.
        ShadowActivity.IntentForResult clip = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(ClipPictureActivity.class.getName(), clip.intent.getComponent().getClassName());
        final ClipPictureActivity clipScreen = Robolectric.buildActivity(ClipPictureActivity.class, clip.intent).setup().get();
        clipScreen.findViewById(R.id.ll_clip_ok).performClick();
        Session.waitFor("the upload", () -> clipScreen.isFinishing());
        shadowOf(details).receiveResult(clip.intent, shadowOf(clipScreen).getResultCode(), shadowOf(clipScreen).getResultIntent());

        // The head path saved locally must name a non-empty file on the backend and match the head
        // in the server's accountInit reply.
        String head = AccountDAO.getInstance(details).selectAccountByUserId().get(0).getHead();
        assertTrue(mBackend.getFile(head).length > 0);
        assertTrue(Session.post(mBackend, "/account/accountInit", "token", mMe.getWanjiaToken())
                .contains("\"head\":\"" + head + "\""));
        // The nickname on the details screen must be unchanged by the head update.
        assertEquals("Mia", text(details, R.id.tv_nickname_value));
    }

    @Test
    public void theMailBindAndFeedbackScreensShowTheirTitlesAndGoBack() {
        Activity mail = Robolectric.buildActivity(MailBindActivity.class).setup().get();
        assertEquals(mail.getString(R.string.mail_bind), text(mail, R.id.tv_main_title_info));
        mail.findViewById(R.id.ll_back).performClick();
        assertTrue(mail.isFinishing());

        Activity feedback = Robolectric.buildActivity(FeedbackReportActivity.class).setup().get();
        assertEquals(feedback.getString(R.string.alarm), text(feedback, R.id.tv_main_title_info));
        feedback.findViewById(R.id.ll_back).performClick();
        assertTrue(feedback.isFinishing());
    }

    /**
     * Works only for views that are TextViews; any other view type makes the cast fail.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
