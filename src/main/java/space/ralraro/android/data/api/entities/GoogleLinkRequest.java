/*
 * Request body for shortenGoogleLink. Gson writes it as a JSON object with one longUrl member.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class GoogleLinkRequest {
    public GoogleLinkRequest(String longUrl) {
        this.longUrl = longUrl;
    }

    @SerializedName("longUrl")
    public String longUrl;

    /**
     * Used only for logging and debugging. Gson ignores toString when writing the body.
     */
    @Override
    public String toString() {
        return "GoogleLinkRequest{" +
                "longUrl='" + longUrl + '\'' +
                '}';
    }
}
