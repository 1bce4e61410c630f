/*
 * The result of getPresentByDeepLinkId. It holds one Gift read from the present key.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class GetPresentByDeepLinkIdResponseResult {
    @SerializedName("present")
    public Gift gift;

    public GetPresentByDeepLinkIdResponseResult() {
    }

    public Gift getGift() {
        return gift;
    }
}
