/*
 * Stores and reads typed values in one private shared-preferences file, opened again through
 * getPreferences on every call, so all helpers share one key space whatever context is passed.
 * Each put uses commit, which writes to disk before returning, so a read right after sees the
 * value. Objects go through the shared Gson instance: putObject saves their JSON as a string under
 * the key, and getObject parses it back into the requested class.
 */
package space.ralraro.android.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public final class Preferences {

    public final static Gson gson = new Gson();

    private Preferences() {}

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putObject(Context context, String key, Object object) {
        String json = gson.toJson(object);
        putString(context, key, json);
    }

    /**
     * Returns null when the key is absent, because the null default string makes Gson return null,
     * and also when parsing throws, so stored JSON that no longer fits the class reads as missing
     * instead of failing.
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        try {
            String json = getString(context, key, null);
            return gson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
    }
}
