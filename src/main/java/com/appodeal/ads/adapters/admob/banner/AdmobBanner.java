/*
 * Loads an AdMob banner into an AdView and reports its results through a listener that forwards
 * load, failure and click events to the unified banner callback. load builds the view, picks a
 * smart, leaderboard or standard size with a matching height in dp, attaches the listener carrying
 * that height, and only then starts the request. onDestroy detaches and destroys the view.
 */
package com.appodeal.ads.adapters.admob.banner;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.adapters.admob.AdmobNetwork;
import com.appodeal.ads.unified.UnifiedAdUtils;
import com.appodeal.ads.unified.UnifiedBanner;
import com.appodeal.ads.unified.UnifiedBannerCallback;
import com.appodeal.ads.unified.UnifiedBannerParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner extends UnifiedBanner<AdmobNetwork.RequestParams> {

    @Nullable
    public AdView adView;

    @Override
    public void load(@NonNull final Activity activity, @NonNull final UnifiedBannerParams unifiedBannerParams, @NonNull AdmobNetwork.RequestParams params, @NonNull final UnifiedBannerCallback unifiedBannerCallback) throws Exception {
        adView = new AdView(activity);
        adView.setAdUnitId(params.adUnitId);
        // Standard banners keep this 50 dp default, and smart banners also keep it on mid-sized
        // screens.
        int heightDp = 50;
        float screenHeightInDp = UnifiedAdUtils.getScreenHeightInDp(activity);
        if (unifiedBannerParams.useSmartBanners(activity)) {
            adView.setAdSize(AdSize.SMART_BANNER);
            // Smart banner height follows screen height: a 360 dp screen gives 32, 600 dp keeps
            // 50, and 800 dp gives 90.
            if (screenHeightInDp <= 400) {
                heightDp = 32;
            } else if (screenHeightInDp > 720) {
                heightDp = 90;
            }
        } else if (unifiedBannerParams.needLeaderBoard(activity)) {
            adView.setAdSize(AdSize.LEADERBOARD);
            heightDp = 90;
        } else {
            adView.setAdSize(AdSize.BANNER);
        }
        // The listener is attached before loadAd so that it receives the load result.
        adView.setAdListener(new AdmobBannerListener(this, unifiedBannerCallback, adView, heightDp));
        adView.loadAd(params.adRequest);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Clearing the listener before destroy stops any further events from reaching the
            // callback for this view.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @VisibleForTesting
    public static final class AdmobBannerListener extends AdListener {

        @NonNull
        public AdmobBanner banner;
        @NonNull
        public UnifiedBannerCallback callback;
        @NonNull
        public AdView adView;
        public int height;

        public AdmobBannerListener(@NonNull AdmobBanner banner, @NonNull UnifiedBannerCallback callback, @NonNull AdView adView, int height) {
            this.banner = banner;
            this.callback = callback;
            this.adView = adView;
            this.height = height;
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            callback.printError(null, errorCode);
            callback.onAdLoadFailed(AdmobNetwork.toAdError(errorCode));
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            // Leaving the application is reported to the callback as a click.
            callback.onAdClicked();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Only smart-size loads mark the banner to refresh on rotation.
            if (adView.getAdSize() == AdSize.SMART_BANNER) {
                banner.setRefreshOnRotate(true);
            }
            // Passes the loaded view, -1, and the height chosen in load.
            callback.onAdLoaded(adView, -1, height);
        }
    }
}
