/*
 * Callbacks the preview presenter uses to drive its screen: loading and download progress, the
 * downloaded present, error and network prompts, the app chooser and text share, the share-message
 * notification, and ads.
 */
package space.ralraro.android.ui.preview;

import androidx.annotation.NonNull;

import java.util.List;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;

public interface GiftPreviewView {

    void showLoading();

    void hideLoading();


    void setShareEnabled(boolean enabled);

    void showNoNetwork();

    void showUpdateRequired();

    void showShareChooser(List<SocialApp> suitableApps, Gift present, MediaSharableCreator mediaSharable);

    void hideNotification();

    /**
     * Receives whole percentages computed by the presenter, and 100 once the file is ready.
     */
    void setProgress(int value);

    void showPresent(String url);

    void showError(String text);


    void shareText(String message);

    void showNotification(@NonNull String text);

    void showAds(AdsConfig config);

    void showAdsVideo();

    void showSpaceError();
}
