/*
 * Stores the user's chosen language and country in the default shared preferences and applies a
 * language to a Context. Reads return an empty string when nothing is saved. Writes use commit, so
 * they finish before the call returns. setLanguageAndApply saves the language and then applies it,
 * while getLocalizedContext reapplies whatever is already saved.
 */
package space.ralraro.android.ui.localization;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.Locale;

import space.ralraro.android.utils.LocaleUtil;

public class LocaleManager {
    public final SharedPreferences preferences;

    public LocaleManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getCountry() {
        return preferences.getString("country_key", "");
    }

    public String getLanguage() {
        return preferences.getString("language_key", "");
    }

    @SuppressLint("ApplySharedPref")
    public final void saveLanguage(String lang) {
        preferences.edit().putString("language_key", lang).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void saveCountry(Context context, String country) {
        // The country is stored lower-cased, so a saved "RU" reads back as "ru".
        preferences.edit().putString("country_key", country.toLowerCase()).commit();
    }

    public Context getLocalizedContext(Context context) {
        return applyLocale(context, getLanguage());
    }

    public Context setLanguageAndApply(Context context, String lang) {
        saveLanguage(lang);
        return applyLocale(context, lang);
    }

    /**
     * Sets the process-wide default Locale as a side effect. On API 17 and later it returns a new
     * Context built from a copy of the configuration. On older versions it updates the given
     * resources in place and returns the same context, so callers must use the returned value.
     */
    public final Context applyLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());

        if (LocaleUtil.isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        return context;
    }
}
