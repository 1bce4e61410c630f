package space.ralraro.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Device and app facts that the requests and the analytics hits carry.
 */
public class PhoneProperty {
    private final Context context;

    public PhoneProperty(Context context) {
        this.context = context;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidId() {
        return getDeviceId();
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getApplicationId() {
        return context.getPackageName();
    }

    /**
     * The id a saved social user is kept under: this device's Android id, as the home's poll
     * checks it.
     */
    public String getUuid() {
        return getDeviceId();
    }
}
