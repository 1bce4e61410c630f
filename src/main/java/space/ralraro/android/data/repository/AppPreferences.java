/*
 * Wraps the app's key-value Preferences store in typed getters and setters. Each setting has one
 * string key, and each getter supplies its default when nothing is stored.
 */
package space.ralraro.android.data.repository;

import android.content.Context;

import space.ralraro.android.data.Preferences;

public class AppPreferences {

    private Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public int getGiftShareTimes() {
        // Reads 0 until setGiftShareTimes stores a count.
        return Preferences.getInt(context, "GIFT_SHARE_TIMES", 0);
    }

    public String getInstallReferrer() {
        // An empty string means no referrer has been stored.
        return Preferences.getString(context, "INSTALL_REFERRER", "");
    }

    public boolean isReceiveNotifications() {
        // Notifications are on unless switched off.
        return Preferences.getBoolean(context, "RECEIVE_NOTIFICATIONS", true);
    }

    public boolean isFirstPresentShown() {
        return Preferences.getBoolean(context, "FIRST_PRESENT_IS_SHOWN", false);
    }

    public boolean isFirstTimeLaunch() {
        // Reads true until setFirstTimeLaunch(false) is called, so a fresh install counts as a
        // first launch.
        return Preferences.getBoolean(context, "FIRST_TIME_LAUNCH", true);
    }

    public boolean isSettingsShowAdApp() {
        // The ad-app setting also defaults to on.
        return Preferences.getBoolean(context, "SETTINGS_SHOW_AD_APP", true);
    }

    public boolean isReferrerProcessed() {
        // Reads false until setReferrerProcessed(true) is stored.
        return Preferences.getBoolean(context, "REFERRER_PROCESSED", false);
    }

    public boolean isShowAdsVideoAfter() {
        // This key keeps the IS_ prefix, and the matching setter uses the same text.
        return Preferences.getBoolean(context, "IS_SHOW_ADS_VIDEO_AFTER", false);
    }

    // - Setters

    public void setFirstPresentIsShown(boolean shown) {
        // Each setter writes exactly the key text its getter reads; a different spelling would
        // leave the getter returning its default.
        Preferences.putBoolean(context, "FIRST_PRESENT_IS_SHOWN", shown);
    }

    public void setFirstTimeLaunch(boolean firstTimeLaunch) {
        Preferences.putBoolean(context, "FIRST_TIME_LAUNCH", firstTimeLaunch);
    }

    public void setGiftShareTimes(int shareTimes) {
        Preferences.putInt(context, "GIFT_SHARE_TIMES", shareTimes);
    }

    public void setInstallReferrer(String referrer) {
        Preferences.putString(context, "INSTALL_REFERRER", referrer);
    }

    public void setReceiveNotifications(boolean receive) {
        Preferences.putBoolean(context, "RECEIVE_NOTIFICATIONS", receive);
    }

    public void setSettingsShowAdApp(boolean show) {
        Preferences.putBoolean(context, "SETTINGS_SHOW_AD_APP", show);
    }

    public void setReferrerProcessed(boolean processed) {
        Preferences.putBoolean(context, "REFERRER_PROCESSED", processed);
    }

    public void setShowAdsVideoAfter(boolean show) {
        Preferences.putBoolean(context, "IS_SHOW_ADS_VIDEO_AFTER", show);
    }
}
