package space.ralraro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.database.userinfo.SocialCurrentUserInfoSupervisor;
import space.ralraro.android.data.database.userinfo.SocialUserDatabase;
import space.ralraro.android.ui.splash.SplashActivity;
import stubserver.FixedHosts;
import stubserver.StubServer;

/**
 * Plays the Android host for the tests: the server stand-in on a free loopback port, the app
 * pointed at it through its own setting, the providers Robolectric does not create, and the
 * activities the app starts.
 */
public final class Host {
    public static StubServer server;
    public static FixedHosts fixedHosts;
    /** The last activity next() started, to take it through its lifecycle. */
    public static ActivityController<? extends Activity> started;

    private Host() {
    }

    public static Application start() {
        // a device's VM, as Retrofit asks for it, so that enqueued calls report on the main thread
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        try {
            if (server == null) server = new StubServer(0, new File("stubs/server/data"));
            if (fixedHosts == null) {
                File keys = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "stub.p12");
                fixedHosts = new FixedHosts(new File("stubs/server/data"), keys, "changeit", server.baseUrl());
            }
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        server.setMinVersion("1.0");
        server.received.clear();
        server.usedPresents.clear();
        Application app = RuntimeEnvironment.getApplication();
        // what every device has and Robolectric leaves empty
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // a new process: the app's singletons start again on this run's files
        SocialUserDatabase.instance = null;
        SocialCurrentUserInfoSupervisor.instance = null;
        ((GiftsApplication) app).initSocialData(app);
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        pointAt(server.baseUrl());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "space.ralraro.android.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "space.ralraro.android.com.squareup.picasso");
        return app;
    }

    /** Points the app at a server through its own setting, as it reads it at start. */
    public static void pointAt(String baseUrl) {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putString(app, "pref_base_url_redirect", baseUrl);
        new Constants(app);
        ApiClient.getInstance().initRetrofit();
    }

    /** Runs the main looper, with the clock going on, until the app's background work has reported back. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds, ten seconds at most. */
    public static void until(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 5 && !condition.getAsBoolean(); i++) settle();
    }

    /** Installs an app that the share list names, as the device has it. */
    public static void install(String packageName) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new android.content.pm.ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** Starts the app at its splash with the given intent and returns the activity the splash goes on to. */
    public static <T extends Activity> T launch(Intent intent) {
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        settle();
        return next();
    }

    /** Starts the next activity that the app asked for, or returns null when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            started = controller;
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
