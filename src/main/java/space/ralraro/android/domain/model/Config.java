/*
 * Aggregates the application's configuration into one object. It holds analytics, application,
 * ads, offer, present-send and social sections, plus a version string. Each is set once in the
 * constructor and read back through a getter. Three of the section types come from the data API
 * entities package, so this domain model depends on that layer.
 */
package space.ralraro.android.domain.model;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.api.entities.social.SocialConfig;

public class Config {

    private GoogleAnalyticsConfig googleAnalyticsConfig;
    private ApplicationConfig applicationConfig;
    private AdsConfig adsConfig;
    private OfferConfig offerConfig;
    private PresentSendConfig presentSendConfig;
    /**
     * Kept as an opaque string; nothing in this class parses or compares it.
     */
    private String version;
    private SocialConfig socialConfig;

    /**
     * No argument is checked, so any section can be null, and callers of the getters have to
     * handle that themselves.
     */
    public Config(GoogleAnalyticsConfig googleAnalyticsConfig, ApplicationConfig applicationConfig, AdsConfig adsConfig, OfferConfig offerConfig,
                  PresentSendConfig presentSendConfig, String version, SocialConfig socialConfig) {
        this.googleAnalyticsConfig = googleAnalyticsConfig;
        this.applicationConfig = applicationConfig;
        this.adsConfig = adsConfig;
        this.offerConfig = offerConfig;
        this.presentSendConfig = presentSendConfig;
        this.version = version;
        this.socialConfig = socialConfig;
    }

    public GoogleAnalyticsConfig getGoogleAnalyticsConfig() {
        return googleAnalyticsConfig;
    }

    public ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public OfferConfig getOfferConfig() {
        return offerConfig;
    }

    public PresentSendConfig getPresentSendConfig() {
        return presentSendConfig;
    }

    public String getVersion() {
        return version;
    }

    public SocialConfig getSocialConfig() {
        return socialConfig;
    }

}
