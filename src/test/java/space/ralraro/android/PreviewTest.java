/*
 * Opens gifts from the home pager's top grid and checks the preview pager that fills the fragment
 * container, the HTML page of a card gift, and two ways of sending. When no listed app is
 * installed, sending opens a system chooser with a share link; when one is installed, it opens the
 * app sheet and shares a file with the chosen package. Intents the app starts are taken from
 * Robolectric's queue of started activities, and the local test server records which presents were
 * used.
 */
package space.ralraro.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import space.ralraro.android.custom_view.SmartWebView;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.pager.PreviewGiftsPagerFragmentMain;
import space.ralraro.android.ui.pager.top.TopFragment;
import space.ralraro.android.ui.preview.html.HtmlPresentActivity;
import space.ralraro.android.utils.PreferenceUtils;

/** Opening a gift from the list, its preview, and sending it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewTest {
    private PagerActivity home;

    @Before
    public void openHome() {
        Host.start();
        PreferenceUtils.setPrivacyPolicy(true);
    }

    private void start() {
        home = Host.launch(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * Taps an item in the top page's grid (pager index 1) and expects the fragment container to
     * hold the preview pager. Its view is returned so the test can find buttons and images; the
     * fragment is printed if the check fails.
     */
    private View open(int position) {
        RecyclerView grid = ((TopFragment) home.getFragment(1)).binding.autospanGridView;
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
        Fragment pager = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(String.valueOf(pager), pager instanceof PreviewGiftsPagerFragmentMain);
        return pager.getView();
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call returns a later intent
     * than the one before.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aTappedGiftShowsItsPictureOrPage() {
        start();
        View preview = open(0);
        ImageView photo = preview.findViewById(R.id.photo_view);
        assertNotNull(photo.getDrawable());
        // The height check shows the image was laid out, not only given a drawable.
        assertTrue(photo.getHeight() > 0);
        // Back closes the preview so that the top grid can be tapped again.
        home.onBackPressed();
        Host.settle();

        preview = open(2);
        ImageView gif = preview.findViewById(R.id.gif_view);
        assertEquals(View.VISIBLE, gif.getVisibility());
        assertTrue(String.valueOf(gif.getDrawable()), gif.getDrawable() instanceof pl.droidsonroids.gif.GifDrawable);
        assertTrue(gif.getHeight() > 0);
        home.onBackPressed();
        Host.settle();

        preview = open(3);
        // Position 3 is a card gift: its HTML button starts HtmlPresentActivity, whose web view
        // must have loaded a URL ending in card.html.
        preview.findViewById(R.id.btn_preview_html).performClick();
        HtmlPresentActivity page = Host.next();
        String url = shadowOf(((SmartWebView) page.findViewById(R.id.webView)).webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("card.html"));
    }

    @Test
    public void sendingWithoutTheAppsSharesALinkThatLeadsBackToTheGift() {
        start();
        View preview = open(0);
        preview.findViewById(R.id.btn_send).performClick();
        Host.settle();
        Intent chooser = started();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        String link = text.substring(text.indexOf("https://"));
        assertEquals(101, new DeepLinkRepository(ApiClient.getInstance()).get(Uri.parse(link).getLastPathSegment(), "1.0").blockingFirst().getId());
        // Sending also stores the gift as the most recent one.
        assertEquals(101, new PresentRepository(home).getRecentGifts(50).blockingFirst().get(0).getId());

        // Raising the server's minimum version makes the next send go to UpdateAppActivity; the
        // chooser was already taken off the queue above, so started() returns the newer intent.
        Host.server.setMinVersion("2.0");
        preview.findViewById(R.id.btn_send).performClick();
        Host.settle();
        assertEquals(UpdateAppActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void sendingToAnInstalledAppSharesTheFile() {
        // Installed before start so that the app sees the package when it builds its share list.
        Host.install("org.example.messenger");
        start();
        View preview = open(0);
        preview.findViewById(R.id.btn_send).performClick();
        Host.settle();
        // With a listed app installed, send opens the SocialDialogFragment sheet; the fragment
        // list is printed if it is missing.
        androidx.fragment.app.DialogFragment sheet = (androidx.fragment.app.DialogFragment) home.getSupportFragmentManager().findFragmentByTag("SocialDialogFragment");
        assertNotNull(home.getSupportFragmentManager().getFragments().toString(), sheet);
        RecyclerView apps = sheet.getDialog().findViewById(R.id.recyclerView);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Host.settle();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.example.messenger", send.getPackage());
        // The file must come through the app's FileProvider authority, and the server must have
        // recorded present 101, held as a Long, as used.
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("space.ralraro.android.fileprovider", file.getAuthority());
        assertTrue(Host.server.usedPresents.contains(101L));
    }
}
