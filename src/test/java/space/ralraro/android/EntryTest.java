/*
 * Drives the app's system entry points under Robolectric and checks where each one leads: a push
 * message, a push that moves the app to another server address, an install referrer carrying a
 * share link, and the country and language screen. Each test starts from Host.start, which clears
 * the local test server's records, resets the app's singletons and points the app at that server.
 * Tests that need the home pager reach it through Host.launch, which runs the splash and then
 * starts whatever activity the splash asked for.
 */
package space.ralraro.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.ui.localization.LocalizationActivity;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.preview.ReceivedPresentPreviewDialogFragment;
import space.ralraro.android.ui.splash.SplashActivity;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.PreferenceUtils;
import stubserver.StubServer;

/** The entry points the system drives: push messages, the install referrer, the country and language screen. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.start();
        // Set after Host.start and before any launch, because every test here expects the splash
        // to go on to the home pager.
        PreferenceUtils.setPrivacyPolicy(true);
    }

    /**
     * The generic result is cast to PagerActivity at this call, so a splash that went to another
     * screen fails here with a ClassCastException rather than in a later assertion.
     */
    private static PagerActivity home(Intent intent) {
        return Host.launch(intent);
    }

    @Test
    public void aPushPostsANotificationThatOpensItsPage() {
        GiftFirebaseService service = Robolectric.buildService(GiftFirebaseService.class).create().get();
        // These data keys are what the service reads: action show_categories must end on pager
        // page 2, and pushId p7 must survive into the tap intent.
        service.onMessageReceived(new RemoteMessage.Builder("app@gcm").addData("title", "New gifts")
                .addData("body", "Look at the new categories").addData("action", "show_categories").addData("pushId", "p7").build());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New gifts", shadowOf(notification).getContentTitle().toString());
        // The notification's PendingIntent is unwrapped to the Intent it saved, and that Intent is
        // then launched through the splash as a real tap would be.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("p7", tap.getStringExtra("pushId"));
        assertEquals(2, home(tap).binding.pager.getCurrentItem());
    }

    @Test
    public void aConfigDomainPushMovesTheAppToAnotherServer() throws IOException {
        // Port 0 lets the second server take any free port, so its address is known only through
        // baseUrl().
        StubServer second = new StubServer(0, new File("stubs/server/data"));
        try {
            // Home is reached first on the default server, so the switch below happens in a
            // running app.
            home(new Intent(Intent.ACTION_MAIN));
            // Only the second server demands 9.0, so reaching UpdateAppActivity shows that the app
            // has really called it after the switch.
            second.setMinVersion("9.0");
            GiftFirebaseService service = Robolectric.buildService(GiftFirebaseService.class).create().get();
            service.onMessageReceived(new RemoteMessage.Builder("app@gcm").addData("config_domain", second.baseUrl()).build());
            Host.settle();
            assertEquals(second.baseUrl(), Constants.baseUrl);
            assertTrue(Host.next() instanceof UpdateAppActivity);
        } finally {
            // Stopped even when an assertion fails, so the port is not left open for later tests.
            second.stop();
        }
    }

    @Test
    public void aReferrerShareLinkOpensItsGiftOnce() {
        // The server makes the link for gift 102 as a share would, and blockingFirst waits for the
        // reply.
        String link = new DeepLinkRepository(ApiClient.getInstance()).createDeepLink(102, "android-1", "1.0", null).blockingFirst();
        new ReferrerReceiver().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", link));
        PagerActivity first = home(new Intent(Intent.ACTION_MAIN));
        assertTrue(first.getSupportFragmentManager().findFragmentByTag("GiftPreviewDialogFragment") instanceof ReceivedPresentPreviewDialogFragment);
        // A second launch must not show the dialog again, so the referrer is used only once.
        PagerActivity second = home(new Intent(Intent.ACTION_MAIN));
        assertNull(second.getSupportFragmentManager().findFragmentByTag("GiftPreviewDialogFragment"));
    }

    @Test
    public void theCountryScreenListsTheServersCountriesAndSavesTheChoice() {
        LocalizationActivity screen = Robolectric.buildActivity(LocalizationActivity.class).setup().get();
        Host.settle();
        // Settled first because the list is fetched from the server; the second entry must be
        // Belarus, whose code the confirm step below stores as by.
        assertEquals("Belarus", screen.binding.spinnerCountry.getItemAtPosition(1).toString());
        screen.binding.spinnerCountry.setSelection(1);
        screen.binding.spinnerLanguage.setSelection(0);
        // Settled again so the selections have been handled before confirm is clicked.
        Host.settle();
        screen.binding.btnConfirm.performClick();
        assertEquals("by", GiftsApplication.localeManager.getCountry());
        assertTrue(Host.next() instanceof SplashActivity);

        // A loopback address that the test expects to return no country list, so a fresh screen
        // must show the error text.
        Host.pointAt("http://127.0.0.1:9/");
        screen = Robolectric.buildActivity(LocalizationActivity.class).setup().get();
        Host.settle();
        assertEquals(View.VISIBLE, screen.binding.tvErrorCountry.getVisibility());
        assertEquals(screen.getString(R.string.text_error_list_country), screen.binding.tvErrorCountry.getText().toString());
    }
}
