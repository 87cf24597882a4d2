/*
 * Checks the account cache kept by AccountDAO and the follow-list cache kept by AttentionDAO. Both
 * depend on the user marked as logged in through UserDAO.editorUserTable. Each test rebinds the
 * app's singletons to its own Robolectric application before using any DAO.
 */
package com.alrenix.userpublicnumber.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.Attention;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountDAOTest {

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Runs before the application is read, so every DAO singleton is rebuilt for this test's
        // context.
        TestSupport.resetSingletons();
        mContext = RuntimeEnvironment.getApplication();
    }

    private static AccountInfoBean account(String id, long userId, String nickname) {
        AccountInfoBean bean = new AccountInfoBean();
        bean.setId(id);
        bean.setUserId(userId);
        bean.setNickname(nickname);
        return bean;
    }

    /**
     * Looks accounts up by id rather than by position, because the checks after the second insert
     * do not depend on order. Returns null when the id is absent.
     */
    private static AccountInfoBean find(List<AccountInfoBean> list, String id) {
        for (AccountInfoBean bean : list) {
            if (id.equals(bean.getId())) {
                return bean;
            }
        }
        return null;
    }

    private static User user(long id) {
        User user = new User();
        user.setId(id);
        return user;
    }

    /**
     * Wraps the followed account id in the component type that insertAttentionList takes.
     */
    private static AttentionComponment attention(String attentionAccountId) {
        Attention attention = new Attention();
        attention.setAttentionAccountId(attentionAccountId);
        AttentionComponment componment = new AttentionComponment();
        componment.setAttention(attention);
        return componment;
    }

    @Test
    public void accountsAreKeptOncePerIdAndListedForTheLoggedInUser() {
        AccountDAO dao = AccountDAO.getInstance(mContext);
        // With no logged-in user, the no-argument select returns an empty list, not null.
        assertTrue(dao.selectAccountByUserId().isEmpty());

        dao.insertAccountTable(Arrays.asList(account("a1", 1, "one"), account("a2", 1, "two"), account("b1", 2, "b")));
        // Marks user 1 as logged in. The no-argument select then returns a1 and a2 in insertion
        // order and leaves out b1, which belongs to user 2.
        UserDAO.getInstance(mContext).editorUserTable("token", user(1));
        List<AccountInfoBean> mine = dao.selectAccountByUserId();
        assertEquals(2, mine.size());
        assertEquals("a1", mine.get(0).getId());
        assertEquals("a2", mine.get(1).getId());
        // The string overload returns one account for a user id, and null for a user with none,
        // such as user 3.
        assertEquals("b1", dao.selectAccountByUserId("2").getId());
        assertNull(dao.selectAccountByUserId("3"));

        // Re-inserting a1 replaces the stored row rather than adding one: the count stays 2 and
        // the nickname becomes "one again".
        dao.insertAccountTable(Arrays.asList(account("a1", 1, "one again")));
        AccountInfoBean renamed = account("a2", 1, "renamed");
        renamed.setGrade(5);
        dao.updateAccountInfoByUserId(renamed);
        // An update for an account that was never stored (c1 of user 3) must not create it.
        dao.updateAccountNickNameByUserId(account("c1", 3, "stranger"));
        assertEquals(2, dao.selectAccountByUserId().size());
        assertEquals("one again", find(dao.selectAccountByUserId(), "a1").getNickname());
        assertEquals("renamed", find(dao.selectAccountByUserId(), "a2").getNickname());
        assertEquals(5, find(dao.selectAccountByUserId(), "a2").getGrade());
        assertNull(dao.selectAccountByUserId("3"));
    }

    @Test
    public void theFollowListReplacesTheCacheOfTheLoggedInUsersFirstAccount() {
        AttentionDAO dao = AttentionDAO.getInstance(mContext);
        // Saved while no user is logged in, so nothing is kept under user 1 and account a1.
        dao.insertAttentionList(Arrays.asList(attention("x")));
        assertTrue(dao.selectAttentionList("1", "a1").isEmpty());

        UserDAO.getInstance(mContext).editorUserTable("token", user(1));
        AccountDAO.getInstance(mContext).insertAccountTable(Arrays.asList(account("a1", 1, "one"), account("a2", 1, "two")));
        // The second insert replaces the first: x,y followed by y,z leaves only y and z.
        dao.insertAttentionList(Arrays.asList(attention("x"), attention("y")));
        dao.insertAttentionList(Arrays.asList(attention("y"), attention("z")));

        List<AttentionComponment> list = dao.selectAttentionList("1", "a1");
        assertEquals(2, list.size());
        assertEquals("y", list.get(0).getAttention().getAttentionAccountId());
        assertEquals("z", list.get(1).getAttention().getAttentionAccountId());
        // The list is kept only under account a1, the first account of user 1. Account a2 and user
        // "2" see nothing.
        assertTrue(dao.selectAttentionList("1", "a2").isEmpty());
        assertTrue(dao.selectAttentionList("2", "a1").isEmpty());
    }
}
