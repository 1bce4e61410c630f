/*
 * Builds the domain Config from a configuration API response. toConfigIfValid checks that the
 * response exists, succeeded and has a result, and then calls toConfig, which runs one converter
 * per section. Each converter reads its section from the shared result, returns null if that
 * section is absent, and otherwise copies the section's fields one for one into a new object.
 * Sections are handled independently, so a response without, say, the ads section still yields a
 * Config, with null in that slot.
 */
package space.ralraro.android.data.api.mapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.ApiResponse;
import space.ralraro.android.data.api.entities.ConfigResponse;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.api.entities.social.SocialConfig;
import space.ralraro.android.domain.model.ApplicationConfig;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.GoogleAnalyticsConfig;
import space.ralraro.android.domain.model.PresentSendConfig;

public class ConfigMapper {
    @NonNull
    public final ApplicationConfig toApplicationConfig(ApiResponse<ConfigResponse> value) {
        // value and its result are dereferenced here without checks; toConfigIfValid is the path
        // that rejects a null response or result before this runs.
        if (value.getResult().getApplicationConfig() == null) {
            return null;
        }

        // Arguments are matched to the ApplicationConfig constructor by position only, so swapping
        // two arguments of the same type would still compile but put values in the wrong fields.
        return new ApplicationConfig(
                value.getResult().getApplicationConfig().isShowApplicationListForSharing(),
                value.getResult().getApplicationConfig().isShareMessageUse(),
                value.getResult().getApplicationConfig().isShareMessageFirstStep(),
                value.getResult().getApplicationConfig().getShareMessageEach(),
                value.getResult().getApplicationConfig().getShareMessageNotify(),
                value.getResult().getApplicationConfig().getShareMessageText(),
                value.getResult().getApplicationConfig().getShareMessageSurprise(),
                value.getResult().getApplicationConfig().getShareMessagePresentText()
        );
    }

    @NonNull
    public final AdsConfig toAdsConfig(ApiResponse<ConfigResponse> value) {
        if (value.getResult().getAdsConfig() == null) {
            return null;
        }

        // AdsConfig here is the API entity class itself, so this returns a fresh field-by-field
        // copy of the response's ads section rather than a separate domain type. The fields fall
        // into close-button, before, after and list groups.
        return new AdsConfig(
                value.getResult().getAdsConfig().isInterstitialsCloseButton(),
                value.getResult().getAdsConfig().getInterstitialsCloseButtonDelay(),
                value.getResult().getAdsConfig().isInterstitialsBefore(),
                value.getResult().getAdsConfig().getInterstitialsBeforeNotify(),
                value.getResult().getAdsConfig().getInterstitialsBeforeNotifyTime(),
                value.getResult().getAdsConfig().getInterstitialsBeforeEach(),
                value.getResult().getAdsConfig().getInterstitialsBeforeFirst(),
                value.getResult().getAdsConfig().isInterstitialsAfter(),
                value.getResult().getAdsConfig().getInterstitialsAfterNotify(),
                value.getResult().getAdsConfig().getInterstitialsAfterNotifyTime(),
                value.getResult().getAdsConfig().getInterstitialsAfterEach(),
                value.getResult().getAdsConfig().getInterstitialsAfterFirst(),
                value.getResult().getAdsConfig().isInterstitialsList(),
                value.getResult().getAdsConfig().getInterstitialsListSkip(),
                value.getResult().getAdsConfig().getInterstitialsListEach(),
                value.getResult().getAdsConfig().getInterstitialsListMax()
        );
    }

    @NonNull
    public final String toVersion(ApiResponse<ConfigResponse> value) {
        // The version string is passed through unchanged; an absent version gives null on either
        // branch.
        if (value.getResult().getVersion() == null) {
            return null;
        }

        return value.getResult().getVersion();
    }

    @NonNull
    public final GoogleAnalyticsConfig toGoogleAnalyticsConfig(ApiResponse<ConfigResponse> value) {
        if (value.getResult().getGoogleAnalyticsConfig() == null) {
            return null;
        }

        // Copies the three identifiers tid, apptid and cid unchanged.
        return new GoogleAnalyticsConfig(
                value.getResult().getGoogleAnalyticsConfig().getTid(),
                value.getResult().getGoogleAnalyticsConfig().getApptid(),
                value.getResult().getGoogleAnalyticsConfig().getCid()
        );
    }

    @NonNull
    public final OfferConfig toOfferConfig(ApiResponse<ConfigResponse> value) {
        if (value.getResult().getOfferConfig() == null) {
            return null;
        }

        // As with ads, OfferConfig is the API entity type, so the result is a copy of the
        // response's offer section.
        return new OfferConfig(
                value.getResult().getOfferConfig().isActive(),
                value.getResult().getOfferConfig().getMain(),
                value.getResult().getOfferConfig().getSettings(),
                value.getResult().getOfferConfig().getConfirmShowAdBefore(),
                value.getResult().getOfferConfig().getConfirmShowAdAfter(),
                value.getResult().getOfferConfig().getPropose(),
                value.getResult().getOfferConfig().getThanksPage()
        );
    }

    public final SocialConfig toSocialConfig(ApiResponse<ConfigResponse> value) {
        if (value.getResult().getSocialConfig() == null) {
            return null;
        }

        // SocialConfig is also the API entity type; the active flag and the three offer fields are
        // copied across.
        return new SocialConfig(
            value.getResult().getSocialConfig().isActive(),
            value.getResult().getSocialConfig().getOfferMain(),
            value.getResult().getSocialConfig().getOfferVK(),
            value.getResult().getSocialConfig().getOfferOK()
        );
    }

    @NonNull
    public final PresentSendConfig toPresentSendConfig(ApiResponse<ConfigResponse> value) {
        if (value.getResult().getPresentSendConfig() == null) {
            return null;
        }

        // Only the way value is carried into the domain PresentSendConfig.
        return new PresentSendConfig(
                value.getResult().getPresentSendConfig().getWay()
        );
    }

    @NonNull
    public final Config toConfig(ApiResponse<ConfigResponse> value) {
        // Every converter reads the same response, and any of them may return null. Config
        // receives those nulls unchanged, so each section has to be null-checked by whoever reads
        // it.
        return new Config(
                toGoogleAnalyticsConfig(value),
                toApplicationConfig(value),
                toAdsConfig(value),
                toOfferConfig(value),
                toPresentSendConfig(value),
                toVersion(value),
                toSocialConfig(value)
        );
    }

    @Nullable
    public Config toConfigIfValid(ApiResponse<ConfigResponse> configApiResponse) {
        // The conditions short-circuit in order, so isSuccess and getResult are only called on a
        // non-null response. A null result is rejected here because every converter calls
        // value.getResult() without checking it.
        if (configApiResponse == null || !configApiResponse.isSuccess() || configApiResponse.getResult() == null) {
            return null;
        }
        return toConfig(configApiResponse);
    }
}
