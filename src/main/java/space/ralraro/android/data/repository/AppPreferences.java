package space.ralraro.android.data.repository;

import android.content.Context;

import space.ralraro.android.data.Preferences;

public class AppPreferences {

    private Context context;

    public AppPreferences(Context context) {
        this.context = context;
    }

    public int getGiftShareTimes() {
        return Preferences.getInt2(context, "GIFT_SHARE_TIMES", 0);
    }

    public String getInstallReferrer() {
        return Preferences.getString2(context, "INSTALL_REFERRER", "");
    }

    public boolean isReceiveNotifications() {
        return Preferences.getBoolean2(context, "RECEIVE_NOTIFICATIONS", true);
    }

    public boolean isFirstPresentShown() {
        return Preferences.getBoolean2(context, "FIRST_PRESENT_IS_SHOWN", false);
    }

    public boolean isFirstTimeLaunch() {
        return Preferences.getBoolean2(context, "FIRST_TIME_LAUNCH", true);
    }

    public boolean isSettingsShowAdApp() {
        return Preferences.getBoolean2(context, "SETTINGS_SHOW_AD_APP", true);
    }

    public boolean isReferrerProcessed() {
        return Preferences.getBoolean2(context, "REFERRER_PROCESSED", false);
    }

    public boolean isShowAdsVideoAfter() {
        return Preferences.getBoolean2(context, "IS_SHOW_ADS_VIDEO_AFTER", false);
    }

    // - Setters

    public void setFirstPresentIsShown(boolean b) {
        Preferences.putBoolean2(context, "FIRST_PRESENT_IS_SHOWN", b);
    }

    public void setFirstTimeLaunch(boolean b) {
        Preferences.putBoolean2(context, "FIRST_TIME_LAUNCH", b);
    }

    public void setGiftShareTimes(int int2) {
        Preferences.putInt2(context, "GIFT_SHARE_TIMES", int2);
    }

    public void setInstallReferrer(String s) {
        Preferences.putString2(context, "INSTALL_REFERRER", s);
    }

    public void setReceiveNotifications(boolean b) {
        Preferences.putBoolean2(context, "RECEIVE_NOTIFICATIONS", b);
    }

    public void setSettingsShowAdApp(boolean b) {
        Preferences.putBoolean2(context, "SETTINGS_SHOW_AD_APP", b);
    }

    public void setReferrerProcessed(boolean b) {
        Preferences.putBoolean2(context, "REFERRER_PROCESSED", b);
    }

    public void setShowAdsVideoAfter(boolean b) {
        Preferences.putBoolean2(context, "IS_SHOW_ADS_VIDEO_AFTER", b);
    }
}
