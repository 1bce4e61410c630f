/*
 * Launches SplashActivity with different intents and follows the activities it starts, to check
 * the start-up routes. These cover the privacy screen on first launch, the offline snackbar, the
 * config error toast, the update screen, share links, push extras and link extras. Each test gets
 * a fresh host from host(), creates and settles the splash with launch(), and takes the following
 * activity from Host.next(), which is null when the splash started none. shareLink() builds links
 * with the app's own DeepLinkRepository, and dialog() finds the preview or error dialog the home
 * shows for a link.
 */
package space.ralraro.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import space.ralraro.android.custom_view.SmartWebView;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.category.CategoryFragment;
import space.ralraro.android.ui.preview.ReceivedPresentErrorDialogFragment;
import space.ralraro.android.ui.preview.ReceivedPresentPreviewDialogFragment;
import space.ralraro.android.ui.preview.html.HtmlPresentActivity;
import space.ralraro.android.ui.privacy.PrivacyActivity;
import space.ralraro.android.ui.splash.SplashActivity;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PreferenceUtils;

/** The start: privacy, config, home and the routes the splash takes. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void host() {
        Host.start();
    }

    /**
     * setup() takes the splash through create, start and resume, and Host.settle() runs before the
     * caller looks for the next activity.
     */
    private static SplashActivity launch(Intent intent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Host.settle();
        return splash;
    }

    /**
     * The default intent is a plain launcher start, with no link or push extras.
     */
    private static SplashActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Builds a gift's link with the app's own DeepLinkRepository and blocks for its first value,
     * so the tests open links in the form the app produces rather than hand-written ones.
     */
    private static String shareLink(long giftId) {
        return new DeepLinkRepository(ApiClient.getInstance()).createDeepLink(giftId, "android-1", "1.0", null).blockingFirst();
    }

    /**
     * Online means an active, connected Wi-Fi network. Offline means no active network at all,
     * since the info is set to null.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Searches each top-level fragment's child fragments and then its parent manager's fragments,
     * so a dialog shown from inside a page or from the activity itself is found. Returns the first
     * of the given type, or null.
     */
    private static Fragment dialog(PagerActivity home, Class<? extends DialogFragment> type) {
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f;
            if (page.getParentFragmentManager() != null) {
                for (Fragment f : page.getParentFragmentManager().getFragments()) if (type.isInstance(f)) return f;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchOpensPrivacyAndConsentOpensHome() {
        launch();
        PrivacyActivity privacy = Host.next();
        assertNotNull(privacy);
        privacy.findViewById(R.id.btn_start).performClick();
        Host.settle();
        assertTrue(PreferenceUtils.isPrivacyPolicyAccepted());
        // After consent the splash starts again before the home, so the order is privacy, splash,
        // then PagerActivity. The saved config's tracking id is the one SocialTest expects in the
        // analytics hits.
        assertTrue(Host.next() instanceof SplashActivity);
        Activity home = Host.next();
        assertTrue(String.valueOf(home), home instanceof PagerActivity);
        assertEquals("UA-000000-1", Global.getSavedConfig().getGoogleAnalyticsConfig().tid());
    }

    @Test
    public void closingThePrivacyScreenLeavesTheApp() {
        launch();
        PrivacyActivity privacy = Host.next();
        android.view.View close = privacy.findViewById(R.id.iv_close);
        // A laid-out width proves the close button is shown before it is clicked. Closing must
        // finish the screen without recording consent.
        assertTrue(close.getWidth() > 0);
        close.performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PreferenceUtils.isPrivacyPolicyAccepted());
    }

    @Test
    public void offlineShowsTheSnackbarWhoseRetryReloads() {
        // Consent is set up front so the splash gets past privacy and stops on the missing
        // network. No activity follows until the snackbar's retry runs with the network back.
        PreferenceUtils.setPrivacyPolicy(true);
        setOnline(false);
        SplashActivity splash = launch();
        TextView text = splash.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(splash.getString(R.string.error_no_internet), text.getText().toString());
        assertNull(Host.next());

        setOnline(true);
        splash.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Host.settle();
        assertTrue(Host.next() instanceof PagerActivity);
    }

    @Test
    public void configErrorOpensHomeOnlyWithASavedConfig() {
        // Points the API at an address the config request cannot reach, so the first launch shows
        // the config error toast and starts no activity.
        Host.pointAt("http://127.0.0.1:9/");
        PreferenceUtils.setPrivacyPolicy(true);
        launch();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_load_config), ShadowToast.getTextOfLatestToast());
        assertNull(Host.next());

        // With a config stored under PREFERENCE_CONFIG_KEY, a second launch against the same
        // failing address goes on to the home.
        Preferences.putObject(RuntimeEnvironment.getApplication(), "PREFERENCE_CONFIG_KEY",
                new space.ralraro.android.domain.model.Config(null, null, null, null, null, "1", null));
        launch();
        assertTrue(Host.next() instanceof PagerActivity);
    }

    @Test
    public void anOldAppVersionOpensTheUpdateScreen() {
        PreferenceUtils.setPrivacyPolicy(true);
        // A server minimum version of 2.0 routes the splash to the update screen instead of the
        // home.
        Host.server.setMinVersion("2.0");
        launch();
        assertTrue(Host.next() instanceof UpdateAppActivity);
    }

    @Test
    public void shareLinksOpenTheGift() {
        PreferenceUtils.setPrivacyPolicy(true);
        // Every accepted link form must resolve to SplashActivity first. This checks the
        // manifest's intent filters rather than the splash's own handling.
        for (String form : new String[] {"http://share.example/s/a", "https://share.example/s/a", "podarkivsem://share.example/s/a",
                "http://share.example:4658/s/a", "https://gifts-one.example/a", "https://gifts-two.example/a", "http://203.0.113.25:4658/a"}) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(link(form), 0);
            assertEquals(form, SplashActivity.class.getName(), found.get(0).activityInfo.name);
        }
        // Gift 101's link shows the received-present preview with its image already set.
        launch(link(shareLink(101)));
        PagerActivity home = Host.next();
        ReceivedPresentPreviewDialogFragment received = (ReceivedPresentPreviewDialogFragment) dialog(home, ReceivedPresentPreviewDialogFragment.class);
        ImageView gift = received.getView().findViewById(R.id.giftImageView);
        assertNotNull(gift.getDrawable());
        // the sound switched on while a video is not yet ready to play
        received.displayVideo(new java.io.File(home.getCacheDir(), "clip.mp4").getPath());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        received.soundToggle.performClick();
        assertTrue(received.soundEnabled);

        // Gift 104's link opens the HTML present screen, whose web view last loaded a URL ending
        // in .html.
        launch(link(shareLink(104)));
        HtmlPresentActivity html = Host.next();
        SmartWebView page = html.findViewById(R.id.webView);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(page.webView).getLastLoadedUrl().endsWith(".html"));

        // A share link with an unknown code still reaches the home, which shows the error dialog.
        launch(link("https://share.example/s/nothing"));
        home = Host.next();
        assertNotNull(dialog(home, ReceivedPresentErrorDialogFragment.class));

        // A link to any other host reaches the home with its URL kept as the intent's data.
        launch(link("https://other.example/page"));
        home = Host.next();
        assertEquals("https://other.example/page", home.getIntent().getDataString());
    }

    @Test
    public void pushExtrasOpenTheirPage() {
        PreferenceUtils.setPrivacyPolicy(true);
        // The show_categories action selects pager page 2. Below, show_category with id 2 selects
        // page 3 and puts a CategoryFragment there.
        launch(new Intent().putExtra("action", "show_categories").putExtra("pushId", "p1"));
        PagerActivity home = Host.next();
        assertEquals(2, home.binding.pager.getCurrentItem());

        launch(new Intent().putExtra("action", "show_category").putExtra("id", "2"));
        home = Host.next();
        assertEquals(3, home.binding.pager.getCurrentItem());
        assertTrue(home.getFragment(3) instanceof CategoryFragment);
    }

    @Test
    public void aLinkExtraOpensAViewerAndEndsTheSplash() {
        SplashActivity splash = launch(new Intent().putExtra("link", "example.org/news"));
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("http://example.org/news", viewer.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theNoSpaceScreenSaysWhy() {
        // setup() alone brings up the dialog, and the latest dialog's message must contain the
        // no-space error text.
        Robolectric.buildActivity(space.ralraro.android.ui.NoAvailableSpaceActivity.class).setup();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(RuntimeEnvironment.getApplication().getString(R.string.error_no_space_app)));
    }
}
