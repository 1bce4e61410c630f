package space.ralraro.android.utils;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

public class AdsUtil {
    /**
     * The same numeric ad-type mask is used for initialize and destroy; change both together or
     * destroy will miss ad types.
     */
    public static void initAds(Activity activity, boolean testMode){
        Appodeal.setAutoCache(512, false);
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY",
                640, testMode);
    }
    public static void destroyAds(){
        Appodeal.destroy(640);
    }
}
