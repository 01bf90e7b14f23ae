/*
 * Pins the three-way result of the ValidUtils checks: VALID for accepted input, VOID for malformed
 * input, and NULL for an empty string or null where that is tested. Cases sit at the edges. Phone
 * numbers try 10 versus 11 digits and a leading 2, post codes a letter, and ID numbers 18, 15 and
 * 16 characters. Passwords try 5, 6 and 17 characters.
 */
package com.ralvino.utils;

import com.ralvino.utils.ValidUtils.ValidType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ValidUtilsTest {

    @Test
    public void rulesAcceptGoodInputRejectBadAndReportEmpty() {
        assertEquals(ValidType.VALID, ValidUtils.isPhoneNumberValid("13800000001"));
        assertEquals(ValidType.VOID, ValidUtils.isPhoneNumberValid("1380000000"));
        assertEquals(ValidType.VOID, ValidUtils.isPhoneNumberValid("23800000001"));
        assertEquals(ValidType.NULL, ValidUtils.isPhoneNumberValid(""));

        assertEquals(ValidType.VALID, ValidUtils.isPostCodeValid("100081"));
        assertEquals(ValidType.VOID, ValidUtils.isPostCodeValid("10008a"));
        assertEquals(ValidType.NULL, ValidUtils.isPostCodeValid(null));

        // Both the 18-character form ending in X and the 15-character form pass; 16 characters
        // fail.
        assertEquals(ValidType.VALID, ValidUtils.isIdCardValid("11010519491231002X"));
        assertEquals(ValidType.VALID, ValidUtils.isIdCardValid("110105491231002"));
        assertEquals(ValidType.VOID, ValidUtils.isIdCardValid("1101051949123100"));
        assertEquals(ValidType.NULL, ValidUtils.isIdCardValid(""));

        assertEquals(ValidType.VALID, ValidUtils.isPasswordValid("123456"));
        assertEquals(ValidType.VOID, ValidUtils.isPasswordValid("12345"));
        assertEquals(ValidType.VOID, ValidUtils.isPasswordValid("12345678901234567"));
        assertEquals(ValidType.NULL, ValidUtils.isPasswordValid(""));

        assertEquals(ValidType.VALID, ValidUtils.isVerificationCodeValid("042917"));
        assertEquals(ValidType.VOID, ValidUtils.isVerificationCodeValid("12a4"));
        assertEquals(ValidType.VALID, ValidUtils.isUsernameValid("xiaofan@example.com"));
        assertEquals(ValidType.VOID, ValidUtils.isUsernameValid("xiaofan"));
        // A name padded with spaces is rejected.
        assertEquals(ValidType.VOID, ValidUtils.isNameValid(" 张 "));
        assertEquals(ValidType.NULL, ValidUtils.isEmptyValid(""));
    }
}
