/*
 * The result of generateDeepLink. It holds the share URL under url and a key string under gApiKey,
 * and either one is null if its key is absent.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class GenerateDeepLinkResponseResult {
    @SerializedName("url")
    public String deepLinkUrl;

    @SerializedName("gApiKey")
    public String googleApiKey;

    public GenerateDeepLinkResponseResult() {
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public String getGoogleApiKey() {
        return googleApiKey;
    }
}
