package com.ralvino.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Form input checks. Each isXxxValid gives NULL for empty input, VOID for input that breaks the
 * rule and VALID otherwise; the forms' inputIsValid turns NULL and VOID into field errors.
 */
public class ValidUtils {

    public enum ValidType {
        /** Nothing entered. */
        NULL,
        /** Entered, but not in the required form. */
        VOID,
        /**
         * Entered and in the required form.
         */
        VALID
    }

    /** Mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** Six-digit post code. */
    private static final Pattern POST_CODE = Pattern.compile("^\\d{6}$");
    /** Resident ID card: 15 digits, or 17 digits plus a digit or X. */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /** SMS verification code: 4 to 6 digits. */
    private static final Pattern VERIFICATION_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Length bounds are inclusive at both ends.
     */
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 16;
    private static final int NAME_MIN = 2;
    private static final int NAME_MAX = 16;
    private static final int SIGNATURE_MAX = 30;

    /**
     * Unlike the isXxxValid checks, this returns a plain boolean, and null or empty text gives
     * false.
     */
    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /** Any non-empty text. */
    public static ValidType isEmptyValid(String text) {
        return TextUtils.isEmpty(text) ? ValidType.NULL : ValidType.VALID;
    }

    public static ValidType isPhoneNumberValid(String text) {
        return matches(text, PHONE);
    }

    public static ValidType isPostCodeValid(String text) {
        return matches(text, POST_CODE);
    }

    public static ValidType isIdCardValid(String text) {
        return matches(text, ID_CARD);
    }

    public static ValidType isVerificationCodeValid(String text) {
        return matches(text, VERIFICATION_CODE);
    }

    /** Login name: an email address or a mobile number. */
    public static ValidType isUsernameValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return ValidType.NULL;
        }
        // Empty input was already handled above, so the phone pattern is matched directly.
        return isEmail(text) || PHONE.matcher(text).matches() ? ValidType.VALID : ValidType.VOID;
    }

    /** 6 to 16 characters. */
    public static ValidType isPasswordValid(String text) {
        return lengthIn(text, PASSWORD_MIN, PASSWORD_MAX);
    }

    /** Nickname: 2 to 16 characters, not counting surrounding spaces. */
    public static ValidType isNameValid(String text) {
        // Input that is only spaces trims to empty and gives NULL, not VOID.
        return lengthIn(text == null ? null : text.trim(), NAME_MIN, NAME_MAX);
    }

    /** Signature: up to 30 characters. */
    public static ValidType isSignaturValid(String text) {
        // A minimum of 1 means any non-empty text up to 30 characters passes.
        return lengthIn(text, 1, SIGNATURE_MAX);
    }

    private static ValidType matches(String text, Pattern pattern) {
        if (TextUtils.isEmpty(text)) {
            return ValidType.NULL;
        }
        return pattern.matcher(text).matches() ? ValidType.VALID : ValidType.VOID;
    }

    private static ValidType lengthIn(String text, int min, int max) {
        if (TextUtils.isEmpty(text)) {
            return ValidType.NULL;
        }
        // length() counts UTF-16 units, so an emoji outside the BMP counts as two characters.
        return text.length() >= min && text.length() <= max ? ValidType.VALID : ValidType.VOID;
    }
}
