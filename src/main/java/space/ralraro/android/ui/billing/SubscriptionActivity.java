/*
 * Full-screen subscription offer. onCreate inflates the binding and loadOfferConfig reads the
 * config from preferences, then loads the main offer page in a WebView with a JavaScript bridge. A
 * buy call from the page reaches onOfferBuy, which starts a subscription purchase through a new
 * BillingManager, guarded by canPurchase. Leaving by the back button or by the page's close call
 * schedules a later subscription prompt through ScheduleUtil.
 */
package space.ralraro.android.ui.billing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.databinding.ActivitySubscriptionBinding;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.ui.BaseActivity;
import space.ralraro.android.utils.ScheduleUtil;

public class SubscriptionActivity extends BaseActivity implements Billing.BillingMain {
    public OfferConfig offerConfig;
    /**
     * Guards against repeated buy calls: cleared on the first onOfferBuy and set again in
     * onResume, so at most one billing flow starts per resume.
     */
    public boolean canPurchase = true;
    public ActivitySubscriptionBinding binding;

    /**
     * Schedules the next prompt after the main section's interval only when that interval is
     * positive; with no offer config no reminder is set.
     */
    public final void scheduleReminder() {
        if (offerConfig != null && offerConfig.getMain().getInterval() > 0) {
            new ScheduleUtil(getApplicationContext()).
                    scheduleSubscriptionPrompt(offerConfig.getMain().getInterval());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scheduleReminder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadOfferConfig();

        // Removes a pending showSubscriptionRunnable from ScheduleUtil's shared handler, if that
        // handler exists.
        Handler handler = ScheduleUtil.showSubscriptionHandler;
        if (handler != null) handler.removeCallbacks(ScheduleUtil.showSubscriptionRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        canPurchase = true;
    }

    @Override
    public void onMainClosed() {
        scheduleReminder();
        finish();
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void loadOfferConfig() {
        Config config = Preferences.getObject(this, "PREFERENCE_CONFIG_KEY", Config.class);
        offerConfig = (config != null) ? config.getOfferConfig() : null;

        WebSettings webSettings = binding.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Through this bridge the page's PVIOfferBuy and PVICloseMain calls reach onOfferBuy and
        // onMainClosed.
        JavaScriptInterface jsi = new JavaScriptInterface(this);
        binding.webView.addJavascriptInterface(jsi, "AndroidFunction");
        jsi.setMainListener(this);

        // Without an offer config the screen closes before any page is loaded.
        if (offerConfig == null) {
            finish();
            return;
        }

        binding.webView.loadUrl(offerConfig.getMain().getSource());

        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                binding.pbSubs.setVisibility(View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onOfferBuy(String offerId) {
        if (canPurchase) {
            canPurchase = false;
            // A new BillingManager for each purchase opens its own connection; a successful
            // purchase shows the thanks screen from its onPurchasesUpdated.
            BillingManager billingManager = new BillingManager(this);
            billingManager.launchSubscriptionFlow(offerId);
        }
    }
}
