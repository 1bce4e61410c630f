/*
 * Decides whether an interstitial ad is due before or after a share, using the saved ads config
 * and the stored share count. checkAdsLimit picks the first and each values for the mode, and
 * isShareTurn tests the count against them; after mode tests a count one lower.
 */
package space.ralraro.android.global;

import android.content.Context;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.domain.model.Config;

public class SenderAdsCounter {

    static public String BEFORE_MODE = "before";
    static public String AFTER_MODE = "after";
    
    // True on the first configured share and then on every (each + 1)-th share after it.
    public static boolean isShareTurn(int shareTimes, int shouldBeforeTimes, int shouldEveryTimes) {
        // With first 2 and each 3: a count of 2 gives diff 0, true; counts 6 and 10 give diffs 4
        // and 8, multiples of 4, true; a count of 3 gives false.
        int diff = shareTimes - shouldBeforeTimes;
        if (diff == 0) {
            return true;
        } else {
            if (shareTimes > shouldBeforeTimes && (diff % (shouldEveryTimes + 1) == 0)) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkAdsLimit(Context context, String adsMode) {
        Config savedConfig = Global.getSavedConfig();
        // A missing config or ads config means no ad.
        if (savedConfig == null) return false;

        AdsConfig adsConfig = savedConfig.getAdsConfig();
        if (adsConfig == null) return false;

        int shareTimes = Preferences.getInt(context, "GIFT_SHARE_TIMES", 0);
        int shouldBeforeTimes = 0;
        int shouldEveryTimes = 0;

        // A mode other than the two leaves first and each at 0, so any count of zero or more
        // returns true.
        if (adsMode.equals(BEFORE_MODE)) {
            if (!adsConfig.isInterstitialsBefore()) return false;

            shouldBeforeTimes = adsConfig.getInterstitialsBeforeFirst();
            shouldEveryTimes = adsConfig.getInterstitialsBeforeEach();

        } else if (adsMode.equals(SenderAdsCounter.AFTER_MODE)) {
            if (!adsConfig.isInterstitialsAfter()) return false;

            shouldBeforeTimes = adsConfig.getInterstitialsAfterFirst();
            shouldEveryTimes = adsConfig.getInterstitialsAfterEach();
            // After mode tests one share back, never below zero; a stored 3 is tested as 2, and 0
            // stays 0.
            shareTimes = shareTimes > 0 ? shareTimes - 1 : shareTimes;
        }

        return isShareTurn(shareTimes, shouldBeforeTimes, shouldEveryTimes);
    }

    static public boolean shouldShowAdsAfter(Context context) {
        return SenderAdsCounter.checkAdsLimit(context, SenderAdsCounter.AFTER_MODE);
    }

    static public boolean shouldShowAdsBefore(Context context) {
        return SenderAdsCounter.checkAdsLimit(context, SenderAdsCounter.BEFORE_MODE);
    }
    
}
