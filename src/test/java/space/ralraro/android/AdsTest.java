/*
 * Drives the home screen under Robolectric against a local StubServer whose catalog each test
 * edits before launch, with video ads before a send, the offer and its propose banner turned on.
 * Helpers open the home, tap the first top gift and its send button, and reach a web page's
 * JavaScript bridge, so tests can call the page's callbacks directly. Each test then checks the ad
 * lock dialog, the confirm page, the subscription purchase, the offer intervals or the social
 * offer, using the fragments found by tag and the next activity started.
 */
package space.ralraro.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.ui.billing.BillingManager;
import space.ralraro.android.ui.billing.ConfirmAdFragment;
import space.ralraro.android.ui.billing.JavaScriptInterface;
import space.ralraro.android.ui.billing.SubscriptionActivity;
import space.ralraro.android.ui.billing.ThanksSubscriptionActivity;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.PreviewGiftsPagerFragmentMain;
import space.ralraro.android.ui.pager.settings.SettingsFragment;
import space.ralraro.android.ui.pager.top.TopFragment;
import space.ralraro.android.ui.social.SocialOfferFragment;
import space.ralraro.android.utils.PreferenceUtils;
import stubserver.StubServer;

/** Ads before a send, the offer page and the no-ads subscription, on a config that asks for them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdsTest {
    private StubServer server;

    /**
     * The catalog is edited before any screen launches, so every home in these tests loads a
     * config with these flags.
     */
    @Before
    public void serveAdsConfig() throws IOException {
        Host.start();
        server = new StubServer(0, new File("stubs/server/data"));
        // Edits the served config in place: videoInterstitialsBefore is the flag the send-ad tests
        // rely on, and offer.active with propose.active enable the offer pages checked below.
        server.catalog.getAsJsonObject("config").getAsJsonObject("ads").addProperty("videoInterstitialsBefore", true);
        server.catalog.getAsJsonObject("config").getAsJsonObject("offer").addProperty("active", true);
        offer("propose").addProperty("active", true);
        Host.pointAt(server.baseUrl());
        PreferenceUtils.setPrivacyPolicy(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static PagerActivity home() {
        // A plain launcher intent with no data, so the home opens without a deep link.
        return Host.launch(new Intent(Intent.ACTION_MAIN));
    }

    private static void send(PagerActivity home) {
        // getFragment(1) is cast to the top page and getFragment(0) to the settings page
        // throughout; adapter position 0 is the first gift served.
        RecyclerView grid = ((TopFragment) home.getFragment(1)).binding.autospanGridView;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap should open the gift preview pager in fragmentContainer; the assertion fails
        // early if it does not, before the send button is looked up.
        Host.settle();
        Fragment pager = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(pager instanceof PreviewGiftsPagerFragmentMain);
        pager.getView().findViewById(R.id.btn_send).performClick();
    }

    /** Sends the first gift on a config with the confirm page before a send, and returns that page. */
    private static ConfirmAdFragment sendToConfirmPage(PagerActivity home) {
        send(home);
        Host.settle();
        // A null result casts without error, so a missing confirm page surfaces later in the
        // caller as a NullPointerException on its binding.
        return (ConfirmAdFragment) home.getSupportFragmentManager().findFragmentByTag("ConfirmAdFragment");
    }

    /**
     * Returns the live JsonObject inside the catalog, so addProperty on it changes what the server
     * serves; a part absent from the catalog gives null.
     */
    private JsonObject offer(String part) {
        return server.catalog.getAsJsonObject("config").getAsJsonObject("offer").getAsJsonObject(part);
    }

    /** The page's side of the JavaScript bridge. */
    private static JavaScriptInterface page(android.webkit.WebView view) {
        // Robolectric's WebView shadow keeps each object added with addJavascriptInterface under
        // its name, so the test can call the callbacks that a page's script would call through
        // AndroidFunction.
        return (JavaScriptInterface) shadowOf(view).getJavascriptInterface("AndroidFunction");
    }

    private static Intent nextStarted() {
        // Removes the next intent started anywhere in the app from Robolectric's queue, so two
        // calls in a row look at two different starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void anUnpaidSendWaitsForTheVideoThenShares() {
        PagerActivity home = home();
        send(home);
        // idle runs only what is due now on the main looper, so the lock dialog is up while its
        // countdown has not run out and no share has started yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment lock = home.getSupportFragmentManager().findFragmentByTag("fragmentDialog");
        assertNotNull(lock);
        assertEquals("An ad will start soon", ((TextView) lock.getView().findViewById(R.id.adNotifyTextView)).getText().toString());
        assertNull(nextStarted());
        Host.settle();
        // ACTION_CHOOSER is the share sheet that a finished send ends in.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void aLockGoneBeforeItsCountdownEndsShowsNoVideo() {
        PagerActivity home = home();
        send(home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // what would end the app on a device: an error that no subscriber takes
        java.util.List<Throwable> crashes = new java.util.ArrayList<>();
        // RxJava sends errors that no subscriber takes to this handler, so an error from the
        // dismissed countdown is collected instead of escaping the test.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        ((androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragmentDialog")).dismiss();
        Host.settle();
        // reset puts back the default handler before the assertion, so a failure here does not
        // leave the collector installed for later tests.
        io.reactivex.plugins.RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), crashes);
        assertNull(nextStarted());
    }

    @Test
    public void aPurchasedSubscriptionThanksAndEndsTheAds() throws JSONException {
        // Before any purchase the settings page hides its subscription status row.
        assertEquals(android.view.View.GONE, ((SettingsFragment) home().getFragment(0)).binding.constraintSubsStatus.getVisibility());
        SubscriptionActivity offer = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertEquals(server.baseUrl() + "files/offers/offer.html", shadowOf(offer.binding.webView).getLastLoadedUrl());
        offer.onOfferBuy("no_ads");
        assertFalse(offer.canPurchase);

        // Purchase reads its fields from this JSON; product no_ads matches the sku passed to
        // onOfferBuy above.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"space.ralraro.android\",\"productId\":\"no_ads\","
                + "\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"token\"}", "signature");
        // A new BillingManager on the offer activity receives the OK result directly, as Play
        // Billing would deliver it, so no billing service is involved.
        new BillingManager(offer).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        // The purchase must open the thanks page and set the no-ads preference.
        ThanksSubscriptionActivity thanks = Host.next();
        assertNotNull(thanks);
        assertTrue(PreferenceUtils.isNoAds());

        // A fresh home launch reads the saved no-ads state: the status row shows, and a send
        // reaches the chooser with no lock dialog.
        PagerActivity home = home();
        assertEquals(android.view.View.VISIBLE, ((SettingsFragment) home.getFragment(0)).binding.constraintSubsStatus.getVisibility());
        send(home);
        Host.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragmentDialog"));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void aProposeBannerShowsWhenReadyAndStaysClosedForItsInterval() {
        PagerActivity home = home();
        android.webkit.WebView banner = ((TopFragment) home.getFragment(1)).binding.webViewSubs;
        assertEquals(android.view.View.GONE, banner.getVisibility());
        JavaScriptInterface page = page(banner);
        // Calling the ready callback directly does what the offer page's script does once its load
        // is done.
        page.PVIPageReady();
        Host.settle();
        assertEquals(android.view.View.VISIBLE, banner.getVisibility());
        // "top" puts the banner above the content, and a refresh leaves it there
        TopFragment top = (TopFragment) home.getFragment(1);
        android.view.ViewGroup column = (android.view.ViewGroup) banner.getParent();
        // setupOfferWebView is called again, as on a refresh; the banner must still sit above
        // topContent in the same parent.
        top.setupOfferWebView();
        assertTrue(column.indexOfChild(banner) < column.indexOfChild(top.binding.topContent));
        // Separately checks ViewGroupUtils.swapViews on three views in one row: swapping the two
        // ends gives c, b, a and leaves the middle view in place.
        android.widget.LinearLayout row = new android.widget.LinearLayout(home);
        android.view.View a = new android.view.View(home), b = new android.view.View(home), c = new android.view.View(home);
        row.addView(a);
        row.addView(b);
        row.addView(c);
        space.ralraro.android.utils.ViewGroupUtils.swapViews(a, c);
        assertEquals(java.util.Arrays.asList(c, b, a), java.util.Arrays.asList(row.getChildAt(0), row.getChildAt(1), row.getChildAt(2)));

        // Closing the propose banner hides it and turns the propose interval on.
        page.PVIClosePropose();
        Host.settle();
        assertEquals(android.view.View.GONE, banner.getVisibility());
        assertTrue(PreferenceUtils.isOnProposeIntervalEnabled());
        // Advancing the main looper's clock by 60 seconds lets the propose interval served in this
        // catalog run out, which clears the flag.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        assertFalse(PreferenceUtils.isOnProposeIntervalEnabled());
    }

    @Test
    public void aConfirmPageBeforeASendLeadsToTheVideoThenTheShare() {
        // Turns on the confirm page before a send for this test only, ahead of the home loading
        // the config.
        offer("confirmShowAdBefore").addProperty("active", true);
        PagerActivity home = home();
        ConfirmAdFragment confirm = sendToConfirmPage(home);
        assertEquals(server.baseUrl() + "files/offers/offer.html", shadowOf(confirm.binding.webViewConfirm).getLastLoadedUrl());
        assertNull(nextStarted());
        // The page's ad-show callback removes the confirm page and opens the ad lock dialog in its
        // place; the share follows once the video's wait is over.
        page(confirm.binding.webViewConfirm).PVIAdShow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ConfirmAdFragment"));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("fragmentDialog"));
        Host.settle();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void closingTheConfirmPageSharesWithoutTheVideo() {
        offer("confirmShowAdBefore").addProperty("active", true);
        PagerActivity home = home();
        ConfirmAdFragment confirm = sendToConfirmPage(home);
        // PVICloseConfirm skips the video: no lock dialog is left, yet the share still opens.
        page(confirm.binding.webViewConfirm).PVICloseConfirm();
        Host.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("fragmentDialog"));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void aConfirmPageThatFailsToLoadInTheBackgroundDoesNotCrash() {
        offer("confirmShowAdBefore").addProperty("active", true);
        PagerActivity home = home();
        ConfirmAdFragment confirm = sendToConfirmPage(home);
        // Takes the activity through pause, state save and stop, so the load error below arrives
        // while the page is in the background after its state was saved.
        Host.started.pause().saveInstanceState(new android.os.Bundle()).stop();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the test passes as long as this call throws
        // nothing.
        shadowOf(confirm.binding.webViewConfirm).getWebViewClient()
                .onReceivedError(confirm.binding.webViewConfirm, -2, "offline", server.baseUrl() + "files/offers/offer.html");
    }

    @Test
    public void aClosedOfferPageComesBackAfterItsInterval() {
        // Gives the main offer a 30 second interval and turns on the settings offer, whose page
        // opens the subscription activity.
        offer("main").addProperty("interval", 30);
        offer("settings").addProperty("active", true);
        PagerActivity home = home();
        android.webkit.WebView settingsOffer = ((SettingsFragment) home.getFragment(0)).binding.webViewSubs;
        assertEquals(server.baseUrl() + "files/offers/offer.html", shadowOf(settingsOffer).getLastLoadedUrl());
        page(settingsOffer).PVIOfferShow();
        SubscriptionActivity offer = Host.next();
        page(offer.binding.webView).PVICloseMain();
        assertTrue(offer.isFinishing());
        // After 29 seconds nothing has started; two more seconds pass the 30 second mark and the
        // offer opens again, so the interval is counted from the close.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(29));
        assertNull(nextStarted());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private void serveSocialOffer() {
        // Adds a social section whose main offer source holds a {base} placeholder; the tests
        // expect it to become the server's base URL.
        server.catalog.getAsJsonObject("config").add("social", JsonParser.parseString(
                "{\"active\": true, \"offerMain\": {\"active\": true, \"source\": \"{base}files/offers/offer.html\", \"interval\": 3600}}"));
    }

    @Test
    public void theSocialOfferOnTheHomeLeadsToTheSettingsPage() {
        serveSocialOffer();
        PagerActivity home = home();
        SocialOfferFragment social = (SocialOfferFragment) home.getSupportFragmentManager().findFragmentByTag("SocialOfferFragment");
        assertEquals(server.baseUrl() + "files/offers/offer.html", shadowOf(social.webView).getLastLoadedUrl());
        page(social.webView).PVIPageReady();
        assertEquals(android.view.View.GONE, social.progressBar.getVisibility());
        // A social login request of "show" must end on page 0, the settings page, and remove the
        // offer fragment.
        page(social.webView).PVISocialLogin("show");
        Host.settle();
        assertEquals(0, home.binding.pager.getCurrentItem());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SocialOfferFragment"));
    }

    @Test
    public void theSocialOfferLoadsItsPageAgainWhenTheScreenIsRecreated() {
        serveSocialOffer();
        home();
        // Recreation builds a new activity and fragment, so the page has to be loaded again rather
        // than kept from the old WebView.
        Host.started.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        SocialOfferFragment social = (SocialOfferFragment) ((PagerActivity) Host.started.get()).getSupportFragmentManager().findFragmentByTag("SocialOfferFragment");
        assertEquals(server.baseUrl() + "files/offers/offer.html", shadowOf(social.webView).getLastLoadedUrl());
    }

    @Test
    public void aSocialOfferThatNeverGetsReadyClosesAfterTwentySeconds() throws InterruptedException {
        serveSocialOffer();
        PagerActivity home = home();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SocialOfferFragment"));
        // The sleep blocks for real wall-clock time without advancing the looper's clock, so this
        // test takes at least twenty seconds.
        Thread.sleep(20_000);
        Host.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SocialOfferFragment"));
    }

    @Test
    public void aSendToAnAppPlaysTheVideoWhenThePreviewComesBack() {
        // Asks for a video after a send too, and installs a messaging package so the share sheet
        // has an app row to tap.
        server.catalog.getAsJsonObject("config").getAsJsonObject("ads").addProperty("videoInterstitialsAfter", true);
        Host.install("org.example.messenger");
        PagerActivity home = home();
        send(home);
        Host.settle();
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SocialDialogFragment");
        ((RecyclerView) sheet.getDialog().findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        // Choosing the app leaves a saved flag that a video is still owed after the share.
        assertTrue(new AppPreferences(home).isShowAdsVideoAfter());

        // Pausing and resuming, as when the user comes back from the other app, brings up the lock
        // dialog; once the wait is over, the flag is cleared.
        Host.started.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment lock = home.getSupportFragmentManager().findFragmentByTag("fragmentDialog");
        assertNotNull(lock);
        Host.settle();
        assertFalse(new AppPreferences(home).isShowAdsVideoAfter());
    }
}
