/*
 * Static helpers that store and read single values in Android SharedPreferences. Each key gets its
 * own private preferences file named after that key. Writes are committed with apply, so they take
 * effect in memory at once and reach disk in the background. Reads return fixed defaults when the
 * key is absent.
 */
package com.quavara.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtil {

    private static SharedPreferences instance(Context context, String filename) {
        return context.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean, String, Integer, Float or Long under the key. Any other type, and null,
     * matches no branch, so apply commits an empty edit.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences prefs = instance(context, key);
        SharedPreferences.Editor editor = prefs.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = instance(context, key);
        // Returns null when the key was never written or has been cleared.
        return prefs.getString(key, null);
    }


    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = instance(context, key);
        return prefs.getBoolean(key, false);
    }


    public static long getLong(Context context, String key) {
        SharedPreferences prefs = instance(context,key);
        return prefs.getLong(key, 0);
    }

    public static void putSet(Context context, String key, Set<String> token) {
        SharedPreferences prefs = instance(context, key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(key, token);
        editor.apply();
    }


    public static Set<String> getSet(Context context, String key) {
        SharedPreferences prefs = instance(context, key);
        // A missing key yields a fresh empty HashSet rather than null.
        return prefs.getStringSet(key, new HashSet<>());

    }

    /**
     * Removes only this key's entry; the preferences file named after the key remains.
     */
    public static void clear(Context context, String key) {
        SharedPreferences prefs = instance(context, key);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
