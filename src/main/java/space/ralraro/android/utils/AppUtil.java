/*
 * Picks which social apps in a list can be offered on this device. An app is kept when a package
 * matching its domain is installed. An entry whose net is "sms" is also kept when some activity
 * can view an sms: URI.
 */
package space.ralraro.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.data.api.entities.SocialApp;

public class AppUtil {
    /**
     * Returns a new list in input order. The input list is left unchanged, and an empty input
     * gives an empty list.
     */
    @NonNull
    public static List<SocialApp> filterAvailableApps(@NonNull Context context, List<SocialApp> apps) {
        List<SocialApp> preparedApps = new ArrayList<>();
        for (SocialApp app: apps) {
            if (isAppInstalled(context, app.getDomain())) {
                preparedApps.add(app);
            } else {
                // An sms entry has no package to look up, so it counts as available when any
                // installed activity resolves the view intent; the net check ignores case.
                if (app.getNet().equalsIgnoreCase("sms")) {
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "12346556", null));
                    if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                        preparedApps.add(app);
                    }
                }
            }
        }

        return preparedApps;
    }

    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = context.getPackageManager();
        // Each call scans every installed application with an exact, case-sensitive name match.
        // filterAvailableApps therefore repeats a full scan for every app.
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if (packageName.equals(app.packageName)) return true;
        }
        return false;
    }
}
