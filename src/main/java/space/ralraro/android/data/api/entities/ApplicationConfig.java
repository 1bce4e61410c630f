/*
 * Holds the sharing settings found under the config key of the config reply. It is not Parcelable,
 * so unlike AdsConfig it cannot go into a Bundle as it is. Gson uses the implicit no-argument
 * constructor, and a key missing from the JSON leaves false, 0 or null.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class ApplicationConfig {
    @SerializedName("showApplicationListForSharing")
    public boolean showApplicationListForSharing;

    @SerializedName("shareMessageUse")
    public boolean shareMessageUse;

    @SerializedName("shareMessageFirstStep")
    public boolean shareMessageFirstStep;

    /**
     * An int counter that reads 0 when the server leaves the key out.
     */
    @SerializedName("shareMessageEach")
    public int shareMessageEach;

    @SerializedName("shareMessageNotify")
    public String shareMessageNotify;

    /**
     * The text, surprise and present-text strings each stay null if their key is absent, so
     * callers need a fallback before showing them.
     */
    @SerializedName("shareMessageText")
    public String shareMessageText;

    @SerializedName("shareMessageSurprise")
    public String shareMessageSurprise;

    @SerializedName("shareMessagePresentText")
    public String shareMessagePresentText;

    public int getShareMessageEach() {
        return shareMessageEach;
    }

    public String getShareMessageNotify() {
        return shareMessageNotify;
    }

    public String getShareMessagePresentText() {
        return shareMessagePresentText;
    }

    public String getShareMessageSurprise() {
        return shareMessageSurprise;
    }

    public String getShareMessageText() {
        return shareMessageText;
    }

    public boolean isShareMessageFirstStep() {
        return shareMessageFirstStep;
    }

    public boolean isShareMessageUse() {
        return shareMessageUse;
    }

    public boolean isShowApplicationListForSharing() {
        return showApplicationListForSharing;
    }
}
