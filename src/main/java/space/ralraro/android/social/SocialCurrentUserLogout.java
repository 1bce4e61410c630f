package space.ralraro.android.social;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the logout request: whose account on which network, from which device.
 */
public class SocialCurrentUserLogout {
    @SerializedName("net")
    public final String network;

    @SerializedName("user_id")
    public final String userId;

    @SerializedName("androidId")
    public final String androidId;

    public SocialCurrentUserLogout(String network, String userId, String androidId){
        this.network = network;
        this.userId = userId;
        this.androidId = androidId;
    }
}
