/*
 * Opens the description editor with a description and a flag in its intent and checks what it
 * hands back. The text is shown with the cursor at its end, and the clear button empties it.
 * Confirming returns the edited text under the "detail" extra, with a result code that depends on
 * the flag.
 */
package com.alrenix.userpublicnumber.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReleaseDescriptionActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are filled from
     * the extras before the test reads them.
     */
    private static ReleaseDescriptionActivity open(String description, int flag) {
        Intent intent = new Intent().putExtra("description", description).putExtra("flag", flag);
        return Robolectric.buildActivity(ReleaseDescriptionActivity.class, intent).setup().get();
    }

    @Test
    public void theEditedDescriptionIsHandedBack() {
        ReleaseDescriptionActivity activity = open("old words", 0);
        EditText text = (EditText) activity.findViewById(R.id.et_description);
        assertEquals("old words", text.getText().toString());
        // The selection starts at 9, the length of "old words", so the cursor sits after the text.
        assertEquals("old words".length(), text.getSelectionStart());

        activity.findViewById(R.id.tv_clear_content).performClick();
        assertEquals("", text.getText().toString());
        text.setText("new words");
        activity.findViewById(R.id.ll_ok).performClick();
        // Flag 0 yields result code 1007.
        assertEquals(1007, shadowOf(activity).getResultCode());
        assertEquals("new words", shadowOf(activity).getResultIntent().getStringExtra("detail"));

        // other callers (any other flag) get result 98
        ReleaseDescriptionActivity other = open("x", 3);
        other.findViewById(R.id.ll_ok).performClick();
        assertEquals(98, shadowOf(other).getResultCode());
        assertEquals("x", shadowOf(other).getResultIntent().getStringExtra("detail"));
    }
}
