/*
 * The result type of getSocialApps. It holds the SocialApp entries under list, or null if that key
 * is absent.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialListResponse {
    @SerializedName("list")
    public List<SocialApp> socialApps;

    public List<SocialApp> getSocialApps() {
        return socialApps;
    }
}
