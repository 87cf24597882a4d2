/*
 * Checks the dialog that reports too few coins: it opens with the message passed in its "detail"
 * extra, its OK button leads to the payment screen and its cancel button only closes it.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityDialogTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void theShortOfCoinsNoticeLeadsToTopUpOrIsDismissed() {
        // The shown detail must equal the string passed in, which proves the extra reaches
        // tv_dialog_detail.
        ActivityDialog notice = open();
        assertEquals(notice.getString(R.string.change_detail),
                ((TextView) notice.findViewById(R.id.tv_dialog_detail)).getText().toString());
        // OK must do three things together: start AccountPaymentActivity, set RESULT_OK and
        // finish.
        notice.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(AccountPaymentActivity.class.getName(),
                shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
        assertTrue(notice.isFinishing());

        // A second instance is built because the first one has finished; cancelling must start
        // nothing and leave the result code at RESULT_CANCELED.
        ActivityDialog dismissed = open();
        dismissed.findViewById(R.id.tv_dialog_cancel).performClick();
        assertNull(shadowOf(dismissed).getNextStartedActivity());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dismissed).getResultCode());
        assertTrue(dismissed.isFinishing());
    }

    /** As the gift panel and the chat's bullet line open it when the balance is too small. */
    private static ActivityDialog open() {
        // Builds and sets up a fresh instance through Robolectric, carrying the same text that the
        // test then expects on screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDialog.class);
        intent.putExtra("detail", RuntimeEnvironment.getApplication().getString(R.string.change_detail));
        return Robolectric.buildActivity(ActivityDialog.class, intent).setup().get();
    }
}
