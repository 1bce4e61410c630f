/*
 * Fetches the remote config and the social-app list from the API and caches them in preferences.
 * loadConfig first makes sure an FCM token exists, fetching one when none is saved, then calls
 * loadAndSaveConfig. That wraps fetchConfig so a result is stored under PREFERENCE_CONFIG_KEY
 * before the caller's callback runs; loadAndSaveSocialList does the same for the social list under
 * PREFERENCE_SOCIAL_KEY. Both fetches check connectivity, send the device name, id, language and
 * region, and deliver results on the main thread. Storing uses Global's current activity as the
 * context.
 */
package space.ralraro.android.global;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import space.ralraro.android.GiftFirebaseService;
import space.ralraro.android.GiftsApplication;
import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.SocialListResponse;
import space.ralraro.android.domain.model.Config;

public class Loader {

    /**
     * Runs loadConfig only for its caching side effect; both outcomes are ignored.
     */
    public static void loadConfigQuietly(Context context) {
        loadConfig(context, new Loader.Callback.Config() {
            @Override
            public void onConfigLoaded(Config config) {

            }

            @Override
            public void onError() {

            }
        });
    }

    public static void loadConfig(Context context, Loader.Callback.Config callback) {
        String token = GiftFirebaseService.getSavedToken(context);

        if (TextUtils.isEmpty(token)) {
            // The config still loads when the token fetch yields null, so the request then carries
            // whatever token is saved, possibly none.
            GiftFirebaseService.fetchFcmToken(context, savedToken -> {
                if (savedToken == null) {
                    Log.e("Loader", "Token is null!");
                }

                loadAndSaveConfig(callback);
            });
        } else {
            loadAndSaveConfig(callback);
        }
    }

    public static Context getContext() {
        return Global.getCurrentActivity();
    }

    public static void loadAndSaveConfig(Loader.Callback.Config callback) {
        fetchConfig(new Loader.Callback.Config() {
            @Override
            public void onConfigLoaded(Config config) {
                // A failed save is only logged; the caller still receives the loaded config.
                try {
                    Preferences.putObject(getContext(), "PREFERENCE_CONFIG_KEY", config);
                } catch (Exception e) {
                    Log.d("Preferences.putObject", "error");
                }

                callback.onConfigLoaded(config);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    static public void loadAndSaveSocialList(Loader.Callback.SocialList callback) {
        fetchSocialList(new Loader.Callback.SocialList() {
            @Override
            public void onSocialListLoaded(SocialListResponse list) {
                // As with the config, a failed save is logged and the list is still delivered.
                try {
                    Preferences.putObject(getContext(), "PREFERENCE_SOCIAL_KEY", list);
                } catch (Exception e) {
                    Log.d("ERROR", "loadAndSaveShareSocialList.onSuccess");
                }

                callback.onSocialListLoaded(list);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    /**
     * Fails fast with onError when offline. An error whose message is exactly "update_app" opens
     * the update screen instead of calling onError, so the callback gets neither outcome in that
     * case.
     */
    @SuppressLint("CheckResult")
    public static void fetchConfig(Loader.Callback.Config callback) {
        if (!NetworkManager.isConnected()) {
            callback.onError();
            return;
        }

        String deviceName = Global.getDeviceName();
        String deviceId = Global.getDeviceId();
        String language = GiftsApplication.localeManager.getLanguage();
        String region = GiftsApplication.localeManager.getCountry();
        // The token is read through the current activity, not through a passed-in context.
        String fcmToken = GiftFirebaseService.getSavedToken(getContext());

        ApiClient.getInstance().getConfig(deviceName, deviceId, language, region, fcmToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onConfigLoaded, throwable -> {
                    if ("update_app".equals(throwable.getMessage())) {
                        Global.openUpdateApp();
                    } else {
                        callback.onError();
                    }
                });
    }

    @SuppressLint("CheckResult")
    public static void fetchSocialList(Loader.Callback.SocialList callback) {
        if (!NetworkManager.isConnected()) {
            Toast.makeText(getContext(), R.string.error_no_internet, Toast.LENGTH_LONG).show();
            callback.onError();
            return;
        }

        String deviceName = Global.getDeviceName();
        String deviceId = Global.getDeviceId();
        String language = GiftsApplication.localeManager.getLanguage();
        String region = GiftsApplication.localeManager.getCountry();

        ApiClient.getInstance().getSocialList(deviceName, deviceId, language, region)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSocialListLoaded, throwable -> callback.onError());
    }

    public interface Callback {
        interface Config {
            /**
             * The domain Config is named in full because the nested Config interface shadows it
             * here.
             */
            void onConfigLoaded(space.ralraro.android.domain.model.Config config);

            void onError();
        }

        interface SocialList {
            void onSocialListLoaded(SocialListResponse list);

            void onError();
        }
    }
}
