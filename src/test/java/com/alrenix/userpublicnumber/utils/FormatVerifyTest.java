package com.alrenix.userpublicnumber.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrenix.userpublicnumber.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatVerifyTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void onlyElevenDigitMainlandMobileNumbersArePhones() {
        assertTrue(FormatVerify.isPhone("13812345678"));
        assertTrue(FormatVerify.isPhone("19900000000"));

        assertFalse(FormatVerify.isPhone(null));
        assertFalse(FormatVerify.isPhone(""));
        assertFalse(FormatVerify.isPhone("12812345678"));
        assertFalse(FormatVerify.isPhone("23812345678"));
        assertFalse(FormatVerify.isPhone("1381234567"));
        assertFalse(FormatVerify.isPhone("138123456789"));
        assertFalse(FormatVerify.isPhone("1381234567a"));
        assertFalse(FormatVerify.isPhone("138 1234 5678"));
        assertFalse(FormatVerify.isPhone("+8613812345678"));
    }
}
