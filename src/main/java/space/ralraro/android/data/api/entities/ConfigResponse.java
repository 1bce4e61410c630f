/*
 * The result type of getConfig. It groups the analytics, application, social, ads, offer and send
 * sections under short JSON keys. Any section the server leaves out stays null, so each getter can
 * return null.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.api.entities.social.SocialConfig;

public class ConfigResponse {
    /**
     * The JSON key is the short ga, while the getter uses the longer name
     * getGoogleAnalyticsConfig.
     */
    @SerializedName("ga")
    public GoogleAnalyticsConfig analyticsConfig;

    @SerializedName("v")
    public String version;

    @SerializedName("config")
    public ApplicationConfig applicationConfig;

    @SerializedName("social")
    public SocialConfig socialConfig;

    @SerializedName("ads")
    public AdsConfig adsConfig;

    @SerializedName("offer")
    public OfferConfig offerConfig;

    @SerializedName("send")
    public PresentSendConfig presentSendConfig;

    public AdsConfig getAdsConfig() {
        return adsConfig;
    }

    public ApplicationConfig getApplicationConfig() {
        return applicationConfig;
    }

    public String getVersion() {
        return version;
    }

    public GoogleAnalyticsConfig getGoogleAnalyticsConfig() {
        return analyticsConfig;
    }

    public OfferConfig getOfferConfig() {
        return offerConfig;
    }

    public PresentSendConfig getPresentSendConfig() {
        return presentSendConfig;
    }

    public SocialConfig getSocialConfig() {
        return socialConfig;
    }
}
