/*
 * Shows a thank-you web page after a subscription, taken from the offer config stored in
 * Preferences under PREFERENCE_CONFIG_KEY. onCreate inflates the layout and calls loadOffer, which
 * loads the page's source URL into a WebView with JavaScript on and caching off, or finishes at
 * once when no source is set. A JavaScriptInterface registered as AndroidFunction gets this
 * activity as its thanks listener, so both onThanksClosed and the back button lead to
 * returnToSplash, which starts SplashActivity in a fresh task.
 */
package space.ralraro.android.ui.billing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.databinding.ActivitySubscriptionBinding;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.ui.splash.SplashActivity;

public class ThanksSubscriptionActivity extends AppCompatActivity implements Billing.BillingThanks {

    /**
     * Set by loadOffer; it stays null when no config is stored.
     */
    public OfferConfig offerConfig;
    public ActivitySubscriptionBinding binding;
    private final String TAG = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadOffer();
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops every activity of the current task, so
     * SplashActivity becomes the only screen and back cannot return here; NO_ANIMATION and the
     * zero transition suppress the switch animation.
     */
    public final void returnToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        overridePendingTransition(0,0);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The super call finishes this activity in the usual way, and the splash is then started
        // on top of a cleared task.
        super.onBackPressed();
        returnToSplash();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void loadOffer() {
        Config config = Preferences.getObject(this, "PREFERENCE_CONFIG_KEY", Config.class);
        // Reset first so a missing config leaves no offer from an earlier call.
        this.offerConfig = null;
        if (config != null)
            offerConfig = config.getOfferConfig();

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With the app cache off and LOAD_NO_CACHE, the thanks page is fetched from the network on
        // every load.
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        JavaScriptInterface jsi = new JavaScriptInterface(this);
        binding.webView.addJavascriptInterface(jsi, "AndroidFunction");
        // The listener is set after registration; the page reaches this activity through
        // AndroidFunction and the interface calls onThanksClosed.
        jsi.setThanksListener(this);

        // All three checks must pass; a null config, a null thanks page or an empty source each
        // ends in finish with no page shown.
        if (offerConfig != null && offerConfig.getThanksPage() != null
                && !TextUtils.isEmpty(offerConfig.getThanksPage().getSource())){
            binding.webView.loadUrl(offerConfig.getThanksPage().getSource());

            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar is hidden and the page is revealed only once loading has
                    // finished.
                    binding.pbSubs.setVisibility(View.GONE);
                    binding.webView.setVisibility(View.VISIBLE);
                }
            });
        } else
            finish();
    }

    @Override
    public void onThanksClosed() {
        returnToSplash();
    }
}
