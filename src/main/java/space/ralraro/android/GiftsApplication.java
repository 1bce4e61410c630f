/*
 * Sets the app locale and starts shared services when the process starts, then tracks foreground
 * and background transitions. attachBaseContext wraps the base context through a LocaleManager
 * before anything else runs. onCreate loads Constants first, then sets up social data, Global, the
 * network and preference helpers, analytics, Hawk storage, VK_API and OK_API. As a process
 * lifecycle observer the class sends enter and leave events through presenter, which onCreate
 * creates before registering the observer.
 */
package space.ralraro.android;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.orhanobut.hawk.Hawk;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import java.io.File;
import java.io.IOException;

import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.data.database.userinfo.SocialUserDatabase;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.global.Global;
import space.ralraro.android.social.OK_API;
import space.ralraro.android.social.VK_API;
import space.ralraro.android.ui.BasePresenter;
import space.ralraro.android.ui.localization.LocaleManager;
import space.ralraro.android.utils.PreferenceUtils;
import space.ralraro.android.utils.ScheduleUtil;

public class GiftsApplication extends MultiDexApplication implements LifecycleObserver {
    public Context context;
    public AppPreferences preferences;
    public BasePresenter presenter;
    public static LocaleManager localeManager;

    @Override
    public void attachBaseContext(Context base) {
        // localeManager is created here, before super, so the context the application runs on is
        // already localized; onConfigurationChanged needs it to be set.
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.getLocalizedContext(base));
        Log.d("GiftsApplication", "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the saved locale after a system configuration change; the returned context is
        // not used.
        localeManager.getLocalizedContext(this);
        Log.d("GiftsApplication", "onConfigurationChanged: " + newConfig.locale.getLanguage());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Constants is loaded first, so baseUrl is set from the stored preference before the
        // components created below can read it.
        Constants.getInstance(context);
        initSocialData(context);
        Global.init(context);
        // The external cache is wiped on each start. getExternalCacheDir returns null when shared
        // storage is unavailable, and the step is then skipped.
        File cacheDir = getExternalCacheDir();
        if (cacheDir != null) {
            deleteDirectory(cacheDir.toString());
        }
        new NetworkManager(context);
        preferences = new AppPreferences(context);
        presenter = new BasePresenter(context);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        YandexMetricaConfig.Builder metricBuilder = YandexMetricaConfig.newConfigBuilder("00000000-0000-4000-8000-000000000000");
        // When this is not the first launch, the analytics library is told to treat its first
        // activation as an update rather than a new install.
        if(!preferences.isFirstTimeLaunch())
            metricBuilder.handleFirstActivationAsUpdate(true);
        YandexMetricaConfig config = metricBuilder.build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
        Hawk.init(this).build();
        VK_API.init(context);
        OK_API.init(context);
    }

    /**
     * Fires when the process comes to the foreground; it also resets the propose-interval flag to
     * false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        presenter.trackEvent("app", "enter", null, null);
        PreferenceUtils.setOnProposeInterval(false);
    }

    /**
     * Fires when the process goes to the background, and removes any pending subscription prompt
     * from its handler so that it does not run while the app is hidden.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        presenter.trackEvent("app", "leave", null, null);
        if (ScheduleUtil.showSubscriptionHandler != null)
            ScheduleUtil.showSubscriptionHandler.removeCallbacks(ScheduleUtil.showSubscriptionRunnable);
    }

    public final void initSocialData(Context context) {
        SocialUserDatabase.init(context);
        SocialCurrentUserInfoSupervisor.getInstance();
    }

    /**
     * Starts a recursive delete as a separate process and returns without waiting for it. A
     * missing path does nothing, and a failure to start the process is ignored.
     */
    public final void deleteDirectory(String path) {
        File dir = new File(path);
        if (dir.exists()) {
            try {
                String command = "rm -r " + path;
                Runtime.getRuntime().exec(command);
            } catch (IOException e) {
            }
        }
    }
}
