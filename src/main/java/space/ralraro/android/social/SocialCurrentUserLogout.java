package space.ralraro.android.social;

public class SocialCurrentUserLogout {
    /**
     * Takes its arguments and stores none of them.
     */
    public SocialCurrentUserLogout(String network, String user_id, String androidId){
    }
}
