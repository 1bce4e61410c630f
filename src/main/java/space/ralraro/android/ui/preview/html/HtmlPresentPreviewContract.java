/*
 * Declares both sides of the HTML gift preview. The presenter takes clicks, lifecycle events and
 * an optional send listener, and the view offers the progress, content, ads, sharing, error and
 * update prompts the presenter drives.
 */
package space.ralraro.android.ui.preview.html;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.preview.GiftPreviewPresenter;

/**
 * The HTML gift preview dialog and its presenter.
 */
public interface HtmlPresentPreviewContract {

    interface View {
        void close();

        /**
         * url may be null, so an implementation must still show the gift when it gets no page
         * address.
         */
        void showGiftPreview(@NonNull Gift gift, @Nullable String url);

        void showErrorMessage(String message);

        void setSendEnabled(boolean isSendEnabled);

        void showNoInternet();

        void sharePageUrl(String pageUrl);

        void showAds(AdsConfig adsConfig);

        void showAdsVideo();

        void showUpdateApp();

        void hideProgress();

        void showContent();

        void showProgress();

        void showGiftDetails(Gift gift);

        void hideContent();

        void showSocialApps(List<SocialApp> socialApps, Gift gift);
    }

    interface Presenter {
        /**
         * Null is allowed, so the presenter must cope with having no listener to tell about a sent
         * gift.
         */
        void setOnPresentSendListener(@Nullable GiftPreviewPresenter.OnPresentSendListener onPresentSentListener);

        void onSendClick();

        void onCloseClick();

        void onResume();

        void onStart();

        void onStop();

        void onPreviewLoaded();

        void onFinishClick();
    }
}
