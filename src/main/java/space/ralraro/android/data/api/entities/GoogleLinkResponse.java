/*
 * Reply of the shortener call. It keeps only the id member of the JSON and drops everything else.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class GoogleLinkResponse {
    @SerializedName("id")
    public String linkId;

    public String getLinkId() {
        return linkId;
    }
}
