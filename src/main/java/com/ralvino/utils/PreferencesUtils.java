package com.ralvino.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Reads and writes the app's default SharedPreferences. Without a default argument a missing key
 * reads as null (String) or 0 (int, long).
 */
public class PreferencesUtils {

    /** Counter of how often MainActivity has shown its tip image. */
    public static final String IS_SHOW_TIP_IMAGE = "is_show_tip_image";
    /** 0 until WishListActivity has handled the first like. */
    public static final String IS_FIRST_LIKE = "is_first_like";

    private static SharedPreferences getPreferences(Context context) {
        // The default file shared by the whole app, so keys must not clash with other users of it.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so reads right after
        // see the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key gives null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * A key stored with another type throws ClassCastException rather than returning the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    /**
     * Stores a copy of the set; a null set removes the key.
     */
    public static void putSet(Context context, String key, Set<String> values) {
        // Pass a new set, not one taken from getSet and changed. The editor writes only values
        // that differ from the in-memory one, and a set changed in place already matches.
        getPreferences(context).edit().putStringSet(key, values).apply();
    }

    /**
     * Returns the preferences' own in-memory set (not a copy), so NotifyCacheManager's add/remove
     * on it show in later reads until the set is saved again; such changes are not written to
     * disk.
     */
    public static Set<String> getSet(Context context, String key, Set<String> defaultValues) {
        // The default is returned as given when the key is missing, so callers that change the
        // result may change their own default set.
        return getPreferences(context).getStringSet(key, defaultValues);
    }
}
