package space.ralraro.android.utils;

import android.app.Activity;

import com.appodeal.ads.Appodeal;

public class AdsUtil {
    /**
     * The same ad types are used for initialize and destroy; change both together or destroy will
     * miss ad types.
     */
    public static void initAds(Activity activity, boolean testMode){
        Appodeal.setAutoCache(Appodeal.NATIVE, false);
        Appodeal.initialize(activity, "YOUR_APPODEAL_APP_KEY",
                Appodeal.REWARDED_VIDEO | Appodeal.NATIVE, testMode);
    }
    public static void destroyAds(){
        Appodeal.destroy(Appodeal.REWARDED_VIDEO | Appodeal.NATIVE);
    }
}
