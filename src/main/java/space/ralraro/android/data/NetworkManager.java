package space.ralraro.android.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import space.ralraro.android.global.Global;

/**
 * Wraps the system connectivity service to answer whether the device currently has an active
 * network.
 */
public class NetworkManager {
    public ConnectivityManager connectivityManager;

    public NetworkManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A missing active network counts as offline. A network that is only connecting counts as
     * online here.
     */
    public boolean isConnectedOrConnecting() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Stricter than the instance check because a connecting network returns false. Reaches the
     * system service through the application context, so it works with no activity open.
     */
    public static boolean isConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) Global.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
