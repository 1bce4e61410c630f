// Stand-in for the Appodeal ad SDK, which no registry here serves: it serves no real ads.
// It has no native ads to give; a rewarded video that the app caches reports loaded, and show()
// reports it shown, finished and closed through the callbacks so the app's flows go on.
package com.appodeal.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Appodeal {
    public static final int REWARDED_VIDEO = 128;
    public static final int NATIVE = 512;

    private static int autoCacheOff;
    private static int cached;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static NativeCallbacks nativeCallbacks;

    /** Like the SDK, a rewarded video is cached at once unless its auto-cache was turned off. */
    public static void initialize(Activity activity, String appKey, int adTypes, boolean testMode) {
        if ((adTypes & REWARDED_VIDEO & ~autoCacheOff) != 0) cache(activity, REWARDED_VIDEO);
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        autoCacheOff = autoCache ? autoCacheOff & ~adTypes : autoCacheOff | adTypes;
    }

    public static void destroy(int adTypes) {
        cached &= ~adTypes;
    }

    public static void cache(Activity activity, int adTypes) {
        cache(activity, adTypes, 1);
    }

    public static void cache(Activity activity, int adTypes, int count) {
        if ((adTypes & REWARDED_VIDEO) != 0) {
            cached |= REWARDED_VIDEO;
            if (rewardedVideoCallbacks != null) rewardedVideoCallbacks.onRewardedVideoLoaded(false);
        }
        if ((adTypes & NATIVE) != 0 && nativeCallbacks != null) nativeCallbacks.onNativeFailedToLoad();
    }

    public static boolean isLoaded(int adTypes) {
        return (cached & adTypes) == adTypes && adTypes != 0;
    }

    public static boolean show(Activity activity, int adTypes) {
        if ((adTypes & REWARDED_VIDEO) == 0 || !isLoaded(REWARDED_VIDEO)) return false;
        cached &= ~REWARDED_VIDEO;
        if ((autoCacheOff & REWARDED_VIDEO) == 0) cached |= REWARDED_VIDEO;
        RewardedVideoCallbacks callbacks = rewardedVideoCallbacks;
        if (callbacks != null) {
            callbacks.onRewardedVideoShown();
            callbacks.onRewardedVideoFinished(1, "reward");
            callbacks.onRewardedVideoClosed(true);
        }
        return true;
    }

    public static void hide(Activity activity, int adTypes) {
    }

    public static int getAvailableNativeAdsCount() {
        return 0;
    }

    public static List<NativeAd> getNativeAds(int count) {
        return new ArrayList<>();
    }

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }
}
