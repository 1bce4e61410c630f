// Stand-in for the VK SDK (a sign-in service that can't be had here): storage in shared
// preferences of the given name.
package com.vk.api.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class VKPreferencesKeyValueStorage implements VKKeyValueStorage {
    private final SharedPreferences prefs;

    public VKPreferencesKeyValueStorage(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
