/*
 * Checks which stored user UserDAO reports as logged in. Each editorUserTable save makes the saved
 * user the one with flag 1 and moves the previous one to 0. updateLoginStatus switches the flag
 * back to the given user, and setUserLogout(0, 1) leaves no user with flag 1.
 */
package com.alrenix.userpublicnumber.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alrenix.userpublicnumber.TestSupport;
import com.alrenix.userpublicnumber.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDAOTest {

    private UserDAO mUserDAO;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Context context = RuntimeEnvironment.getApplication();
        mUserDAO = UserDAO.getInstance(context);
    }

    private static User user(long id, String nickname) {
        User user = new User();
        user.setId(id);
        user.setNickname(nickname);
        return user;
    }

    @Test
    public void theLastUserSavedIsTheLoggedInOneUntilAnotherIsChosenOrLogsOut() {
        // An empty user table gives null, not an empty bean.
        assertNull(mUserDAO.selectUserByIsLogin(1));

        mUserDAO.editorUserTable("token-a", user(1, "a"));
        mUserDAO.editorUserTable("token-b", user(2, "b"));
        User loggedIn = mUserDAO.selectUserByIsLogin(1);
        assertEquals(2, loggedIn.getId());
        // The token passed to editorUserTable is stored with the user and returned by
        // getWanjiaToken.
        assertEquals("token-b", loggedIn.getWanjiaToken());
        assertEquals(1, mUserDAO.selectUserByIsLogin(0).getId());

        mUserDAO.updateLoginStatus(user(1, "a"));
        assertEquals(1, mUserDAO.selectUserByIsLogin(1).getId());
        assertEquals(2, mUserDAO.selectUserByIsLogin(0).getId());

        // After this call, no user is selected by flag 1.
        mUserDAO.setUserLogout(0, 1);
        assertNull(mUserDAO.selectUserByIsLogin(1));
    }
}
