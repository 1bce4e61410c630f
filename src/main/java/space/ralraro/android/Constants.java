/*
 * Holds the API base URL as a static value, read from the stored redirect preference with the
 * bundled base_url resource as the default.
 */
package space.ralraro.android;

import android.content.Context;

import space.ralraro.android.data.Preferences;

public class Constants {
    public static Constants instance;
    public static String baseUrl;

    public Constants(Context context) {
        // The constructor writes the static field, so the preference is read only when getInstance
        // first runs; later calls reuse the instance.
        baseUrl = Preferences.getString(context, "pref_base_url_redirect", context.getResources().getString(R.string.base_url));
    }

    public static Constants getInstance(Context context) {
        if (instance == null) instance = new Constants(context);
        return instance;
    }
}
