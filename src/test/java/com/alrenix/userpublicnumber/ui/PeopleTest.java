/*
 * Robolectric tests of the follow list, fan list, search, user home page, remark editing and
 * blacklist screens. The backend is rebuilt for each test; Mia is signed in as the current user
 * and Olly is registered. The helper follow posts an addAttention request as one user. iFollow
 * reads Mia's isAttention answer, and open builds a visible activity. Each test first sets up
 * follows or blocks on the backend, then opens a screen and drives it by clicks. It checks toasts,
 * the intents the screen starts, and the backend's own answers.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.backend.BackendServer;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.UserInfo;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private BackendServer mBackend;
    private UserComponment mMe;
    private UserComponment mOlly;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        mBackend = TestSupport.startBackend();
        mMe = Session.signIn(mBackend, "13800000001", "Mia");
        mOlly = Session.register(mBackend, "13800000002", "Olly");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend(mBackend);
    }

    private static AccountInfoBean account(UserComponment user) {
        return user.getmAccountInfoList().get(0);
    }

    private void follow(UserComponment who, UserComponment whom) throws Exception {
        // Sent with the follower's token. The followed account is named by the first account of
        // the other user.
        Session.post(mBackend, "/friends/addAttention", "token", who.getWanjiaToken(), "attentionAccountId", account(whom).getId());
    }

    private boolean iFollow(UserComponment whom) throws Exception {
        // The test treats a "ret" of 0 from isAttention as Mia following that user.
        return Session.post(mBackend, "/friends/isAttention", "token", mMe.getWanjiaToken(),
                "attentionAccountId", account(whom).getId()).contains("\"ret\":0");
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity up to resume and visible() attaches its window, so lists lay
        // out real rows that getChildAt can return.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The screen is 800dp tall, so all six rows of the follow list are laid out at once.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void theFollowListIsGroupedByTheFirstLetterOfEachName() throws Exception {
        // Mixed-case Latin names and one non-Latin name, all followed by Mia.
        for (String[] other : new String[][] { { "13800000003", "bob" }, { "13800000004", "amy" },
                { "13800000005", "中文" }, { "13800000006", "Alice" } }) {
            follow(mMe, Session.register(mBackend, other[0], other[1]));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class);
        intent.putExtra("showTitle", true);
        final AttentionActivity screen = open(AttentionActivity.class, intent);
        final ListView list = (ListView) screen.findViewById(R.id.lv_contact);
        // Six children: two fixed entry rows, then the four followed accounts from index 2.
        Session.waitFor("the follow list", () -> list.getChildCount() == 6);

        // Expected order: the A group (amy, then Alice), then bob, then the non-Latin name under
        // "#". Alice has no letter header because it is the second row of the A group.
        String[] names = { "amy", "Alice", "bob", "中文" };
        String[] letters = { "A", null, "B", "#" };
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i + 2);
            assertEquals(names[i], text(row, R.id.tv_name));
            TextView letter = (TextView) row.findViewById(R.id.tv_alpha);
            // The name is the failure message, and the letter header must be visible only on rows
            // that begin a group.
            assertEquals(names[i], letters[i] != null, letter.getVisibility() == View.VISIBLE);
            if (letters[i] != null) {
                assertEquals(letters[i], letter.getText().toString());
            }
        }

        // Child 4 is the third followed row (i = 2), which is bob.
        list.getChildAt(4).findViewById(R.id.rl_contact).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserHomeCenterActivity.class.getName(), home.getComponent().getClassName());
        // Opened from the follow list, the home page gets attention 1, as bob is already followed.
        assertEquals(1, home.getIntExtra("attention", 0));
        assertEquals("bob", ((AccountInfoBean) home.getSerializableExtra("account")).getNickname());

        // The scan entry on the same screen starts the QR capture screen.
        screen.findViewById(R.id.ll_scan_account_id).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchWithNoMatchSaysSoAndAMatchOpensTheHomePageNotYetFollowed() throws Exception {
        final SearchFriendsActivity screen = open(SearchFriendsActivity.class, new Intent());
        EditText search = (EditText) screen.findViewById(R.id.et_search);

        search.setText("Nobody");
        screen.findViewById(R.id.ll_search).performClick();
        Session.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // A name with no match shows the not-found toast and opens nothing.
        assertEquals("没有找到该用户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        search.setText("Olly");
        screen.findViewById(R.id.ll_search).performClick();
        // The lambda can only assign into an effectively final holder, so a one-slot array keeps
        // the intent that waitFor polled.
        final Intent[] home = new Intent[1];
        Session.waitFor("the home page", () -> (home[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(UserHomeCenterActivity.class.getName(), home[0].getComponent().getClassName());
        // The default of -1 makes a missing extra fail. 0 means the match is not followed yet.
        assertEquals(0, home[0].getIntExtra("attention", -1));
        assertEquals(account(mOlly).getId(), ((AccountInfoBean) home[0].getSerializableExtra("account")).getId());
    }

    @Test
    public void followingFromAHomePageThenUnfollowingAfterConfirming() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomeCenterActivity.class);
        Bundle bundle = new Bundle();
        // The home page needs the account, the attention flag (0 = not followed) and the user id.
        bundle.putSerializable("account", account(mOlly));
        intent.putExtra("attention", 0);
        intent.putExtra("userId", account(mOlly).getUserId());
        intent.putExtras(bundle);
        final UserHomeCenterActivity home = open(UserHomeCenterActivity.class, intent);
        // The title shows the nickname at once, from the account in the intent.
        assertEquals("Olly", text(home.getWindow().getDecorView(), R.id.tv_main_title_info));
        // The header holding the follow button appears later, so the test waits for it to exist.
        Session.waitFor("the header", () -> home.findViewById(R.id.ll_attention) != null);
        assertTrue(home.findViewById(R.id.ll_attention).isShown());

        // Following takes a single click and shows a success toast. The backend then reports the
        // follow, and the header text changes to "already followed".
        home.findViewById(R.id.ll_attention).performClick();
        final String followed = home.getString(R.string.attention_success);
        Session.waitFor("the follow", () -> followed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(iFollow(mOlly));
        Session.waitFor("the header redrawn", () ->
                home.getString(R.string.already_attention).equals(text(home.getWindow().getDecorView(), R.id.tv_attention)));

        // Unfollowing asks first, and only the dialog's OK sends it.
        home.findViewById(R.id.ll_attention).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok).performClick();
        final String unfollowed = home.getString(R.string.attention_cancel);
        Session.waitFor("the unfollow", () -> unfollowed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(iFollow(mOlly));
    }

    @Test
    public void myFansAreListedAndOneOpensTheirHomePage() throws Exception {
        // Olly follows Mia, so Olly is her one fan. Mia also follows back, which makes the home
        // page open with attention 1.
        follow(mOlly, mMe);
        follow(mMe, mOlly);
        final AttentionPeopleActivity screen = open(AttentionPeopleActivity.class, new Intent());
        final ListView list = (ListView) screen.findViewById(R.id.lv_contact);
        Session.waitFor("the fans", () -> list.getChildCount() == 1);
        assertEquals("Olly", text(list.getChildAt(0), R.id.tv_name));

        list.getChildAt(0).findViewById(R.id.rl_contact).performClick();
        final Intent[] home = new Intent[1];
        // The home page is started through the application context, so the application's shadow is
        // polled rather than the screen's.
        Session.waitFor("the home page", () ->
                (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UserHomeCenterActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(1, home[0].getIntExtra("attention", 0));
    }

    @Test
    public void aRemarkNameIsSavedForSomeoneIFollowAndRefusedWhenTooLong() throws Exception {
        // The remark is set on someone Mia follows, because the backend keeps it on the follow
        // entry.
        follow(mMe, mOlly);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyBeizhuActivity.class);
        intent.putExtra("account", account(mOlly));
        final ModifyBeizhuActivity screen = open(ModifyBeizhuActivity.class, intent);
        EditText remark = (EditText) screen.findViewById(R.id.et_beizhu);

        // Thirteen characters are refused with the limit toast. Two are accepted, so the limit
        // falls between them.
        remark.setText("abcdefghijklm");
        screen.findViewById(R.id.ll_ok).performClick();
        assertEquals(screen.getString(R.string.beizhu_limit), ShadowToast.getTextOfLatestToast());

        remark.setText("Ol");
        screen.findViewById(R.id.ll_ok).performClick();
        Session.waitFor("the saved remark", () -> screen.isFinishing());
        assertEquals(screen.getString(R.string.modify_beizhu_success), ShadowToast.getTextOfLatestToast());
        // The backend's follow list for Mia now carries the remark.
        assertTrue(Session.post(mBackend, "/friends/attentionList", "token", mMe.getWanjiaToken(),
                "accountId", account(mMe).getId()).contains("\"beizhu\":\"Ol\""));
        // the chat's name for Olly is the remark; mine stays mine
        Map<String, UserInfo> names = RongContext.getInstance().getUserInfoCache();
        // The chat user cache is keyed by the user id as a string. Olly's entry takes the remark,
        // and no entry is added for Mia.
        assertEquals("Ol", names.get(String.valueOf(account(mOlly).getUserId())).getName());
        assertNull(names.get(String.valueOf(account(mMe).getUserId())));
    }

    @Test
    public void aBlockedAccountIsListedAndCanBeUnblocked() throws Exception {
        // Mia's account blocks Olly's. The owner comes first and the blocked account second.
        mBackend.addBlack(account(mMe).getId(), account(mOlly).getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class);
        // The second fixed row of the follow screen opens the blacklist.
        AttentionActivity people = open(AttentionActivity.class, intent);
        ((ListView) people.findViewById(R.id.lv_contact)).getChildAt(1).performClick();
        Intent next = shadowOf(people).getNextStartedActivity();
        assertEquals(BlackListActivity.class.getName(), next.getComponent().getClassName());
        final BlackListActivity screen = open(BlackListActivity.class, next);
        final ListView list = (ListView) screen.findViewById(R.id.lv_black_list);
        Session.waitFor("the blacklist", () -> list.getChildCount() == 1);
        assertEquals("Olly", text(list.getChildAt(0), R.id.tv_black_name));

        // Removing the only block shows a toast and the empty placeholder, and the backend's
        // blacklist for Mia no longer names Olly.
        list.getChildAt(0).findViewById(R.id.tv_remove_black).performClick();
        final String unblocked = screen.getString(R.string.remove_black_success);
        Session.waitFor("the unblock", () -> unblocked.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_non_data).getVisibility());
        assertFalse(Session.post(mBackend, "/friends/blackList", "token", mMe.getWanjiaToken()).contains("Olly"));
    }
}
