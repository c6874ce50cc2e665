/*
 * Typed get and put helpers over the single private preferences file "picasso", which
 * LwVideoLiveWallpaper also reads for its video path. Getters return the given default when the
 * key is absent, and reading a key stored with another type throws ClassCastException. Writes use
 * apply, so the value is visible to later reads at once while the disk write happens in the
 * background.
 */
package com.ixdetro.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("picasso", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return pref(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return pref(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        pref(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return pref(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        pref(context).edit().putString(key, value).apply();
    }
}
