/*
 * Small helpers for the platform version, the app's language list and resetting an activity title
 * from its manifest label.
 */
package space.ralraro.android.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.data.api.entities.Language;

public class LocaleUtil {

    public static boolean isSdkAtLeast(int requestedSdk) {
        return Build.VERSION.SDK_INT >= requestedSdk;
    }

    /**
     * Builds a fresh list of the two languages on each call, English first.
     */
    public static List<Language> getSupportedLanguages() {
        List<Language> list = new ArrayList<>();
        list.add(new Language("English", "en"));
        list.add(new Language("Русский", "ru"));
        return list;
    }

    public static void setActivityTitle(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(),
                    PackageManager.GET_META_DATA);
            // labelRes 0 means the manifest gives the activity no label resource, so the current
            // title is kept.
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
