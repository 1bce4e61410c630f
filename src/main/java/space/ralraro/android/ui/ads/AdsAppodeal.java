/*
 * Static helpers around the Appodeal native ad cache. A preload limit set by callers bounds how
 * many native ads are requested, and getNativeAdItem hands out one ad at a time, re-triggering
 * caching when stock runs low. A wrapper around the caller's native callbacks logs each event and,
 * after a failed load, retries caching ten seconds later. All state is static, so every caller in
 * the process shares it.
 */
package space.ralraro.android.ui.ads;

import android.os.CountDownTimer;
import android.util.Log;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;

import java.util.List;

import space.ralraro.android.global.Global;

public class AdsAppodeal {

    /**
     * How many native ads callers want preloaded; cacheAds requests exactly this many only when it
     * is 3 or less.
     */
    public static int preloadLimit;
    public static String logTag = "Appodeal";

    public static String getLogTag() {return logTag;}

    public static void setCacheLimit(int limit) {
        preloadLimit = limit;
    }

    public static void retryCache() {
        cacheAds();
    }

    /**
     * Caching uses the current activity from Global; a limit of 3 requests 3 ads, while a limit of
     * 5 requests only 2.
     */
    public static void cacheAds() {
    	// skip caching while a native ad is already loaded
        if (Appodeal.isLoaded(Appodeal.NATIVE)) {
            return;
        }
		
        Log.d(logTag, "AdsAppodeal.Caching ads...");
        if (preloadLimit <= 3) {
            Appodeal.cache(Global.getCurrentActivity(), Appodeal.NATIVE, preloadLimit);
        } else {
            Appodeal.cache(Global.getCurrentActivity(), Appodeal.NATIVE, 2);
        }
    }

    /**
     * Returns one native ad, or null when none is available; the index i only decides whether more
     * caching is needed.
     */
    public static NativeAd getNativeAdItem(int i) {
        int count = Appodeal.getAvailableNativeAdsCount();

        Log.d(logTag, "AdsAppodeal.getNativeAdItem() - available ads count = " + (count - 1));

		// in case no available for now:
        if (count == 0) {
            // With count 0 this reduces to i < preloadLimit, so with a limit of 3, item 2 triggers
            // caching but item 3 does not.
            if (i + count < preloadLimit) {
                cacheAds();
            }
            return null;
        }

		// in case one available for now:
        else if (count <= 1) {
            List<NativeAd> ads = Appodeal.getNativeAds(1);
            if (i + count < preloadLimit) {
                cacheAds();
            }
            return ads.get(0);
        }
		
		// in case everything fine:
        else {
            // With two or more ads ready no caching is started, since stock remains after taking
            // one.
            List<NativeAd> ads = Appodeal.getNativeAds(1);
            return ads.get(0);
        }
    }

    public static boolean nativeLoadingFlag(boolean set) {
        return set;
    }

    public static void updateCacheLimit(int limit) {
        setCacheLimit(limit);
        cacheAds();
    }

    public static CountDownTimer retryTimer(CountDownTimer timer) {
        return timer;
    }

    public static void registerNativeCallbacks(NativeCallbacks callbacks) {
        setNativeCallbacksWithLogging(callbacks);
    }

    /**
     * Registers one SDK listener that logs each event before forwarding it to the given callbacks,
     * which must not be null because they are called without a check.
     */
    public static void setNativeCallbacksWithLogging(final NativeCallbacks callbacks) {
        Appodeal.setNativeCallbacks(new NativeCallbacks() {
            @Override
            public void onNativeLoaded() {
                nativeLoadingFlag(false);
                int count = Appodeal.getAvailableNativeAdsCount();
                Log.d(getLogTag(), "AdsAppodeal.onNativeLoaded() - available ads count = " + count);
                callbacks.onNativeLoaded();
            }
            @Override
            public void onNativeFailedToLoad() {
                Log.d(getLogTag(), "AdsAppodeal.onNativeFailedToLoad");
                nativeLoadingFlag(false);
                // A 10 second timer with a single tick calls retryCache when it finishes; the
                // returned timer is not kept, so the retry cannot be cancelled.
                retryTimer(
                        new CountDownTimer(10000, 10000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }
                            @Override
                            public void onFinish() {
                                retryCache();
                            }
                        }.start()
                );
                callbacks.onNativeFailedToLoad();
            }
            @Override
            public void onNativeShown(NativeAd nativeAd) {
                Log.d(getLogTag(), "AdsAppodeal.onNativeShown");
                callbacks.onNativeShown(nativeAd);
            }
            @Override
            public void onNativeShowFailed(NativeAd nativeAd) {
                // Only logged; the wrapped callbacks are not told of this event.
                Log.d(getLogTag(), "AdsAppodeal.onNativeShowFailed");
            }
            @Override
            public void onNativeClicked(NativeAd nativeAd) {
                Log.d(getLogTag(), "AdsAppodeal.onNativeClicked");
                callbacks.onNativeClicked(nativeAd);
            }
            @Override
            public void onNativeExpired() {
                Log.d(getLogTag(), "AdsAppodeal.onNativeExpired");
                callbacks.onNativeExpired();
            }
        });
    }
}
