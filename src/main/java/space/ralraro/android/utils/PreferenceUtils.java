/*
 * Reads and writes three boolean flags in Hawk storage: whether proposals are paused, whether the
 * privacy policy was accepted and whether ads are off. Each flag reads false until something
 * stores it.
 */
package space.ralraro.android.utils;

import androidx.annotation.NonNull;

import com.orhanobut.hawk.Hawk;

/**
 * Utility class to work with Hawk preferences
 */
public final class PreferenceUtils {
    /**
     * These strings are the stored key names; renaming one loses values already saved under the
     * old key.
     */
    private static final String KEY_ON_PROPOSE_INTERVAL = "KEY_ON_PROPOSE_INTERVAL";
    private static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    private static final String KEY_NO_ADS = "KEY_NO_ADS";

    private PreferenceUtils() {
    }

    @NonNull
    public static boolean isOnProposeIntervalEnabled() {
        return Hawk.get(KEY_ON_PROPOSE_INTERVAL, false);
    }

    @NonNull
    public static boolean isPrivacyPolicyAccepted(){
        return Hawk.get(PRIVACY_POLICY, false);
    }

    @NonNull
    public static boolean isNoAds() {
        return Hawk.get(KEY_NO_ADS, false);
    }

    public static void setOnProposeInterval(@NonNull boolean enabled) {
        Hawk.put(KEY_ON_PROPOSE_INTERVAL, enabled);
    }

    public static void setPrivacyPolicy(@NonNull boolean accept){
        Hawk.put(PRIVACY_POLICY, accept);
    }

    public static void setNoAds(@NonNull boolean enabled) {
        Hawk.put(KEY_NO_ADS, enabled);
    }
}
