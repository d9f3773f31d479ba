/*
 * Every method goes through the static preferences field, so init must run first or each call
 * throws NullPointerException. After that, one file serves all keys. Writes use apply, which
 * updates memory at once and saves to disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.landavo.security.calllocker.incomingcall.utilits;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings' stored state, over one SharedPreferences that init sets up. Flags read false and
 * the password reads "" until they are written.
 */
public class SharedPreferencesUtil {

    private static final String PREFERENCES_NAME = "call_lock_settings";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean get(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * These three only forward; the key alone decides which flag is read or written.
     */
    public static boolean getSelectContact(String key) {
        return get(key);
    }

    public static void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void setAllContact(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void setSelectContact(String key, boolean value) {
        setBoolean(key, value);
    }

    public static String getPassword(String key) {
        return preferences.getString(key, "");
    }

    public static void setPassword(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
