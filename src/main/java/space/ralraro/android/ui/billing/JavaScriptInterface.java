/*
 * Object that a WebView exposes to page JavaScript. Each @JavascriptInterface method can be called
 * from the page under the name the caller registers, which is AndroidFunction in the fragment and
 * activity here. Most calls forward to a listener stored through the matching setter and do
 * nothing while that listener is null. PVIOfferShow is the exception: it checks connectivity
 * itself and opens SubscriptionActivity from the stored activity.
 */
package space.ralraro.android.ui.billing;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;

public class JavaScriptInterface {

    public Activity activity;
    public SocialLogin socialLoginListener;
    public Billing.BillingConfirm confirmListener;
    public Billing.BillingMain mainListener;
    public Billing.BillingPropose proposeListener;
    public Billing.BillingThanks thanksListener;
    public PageReady pageReadyListener;

    public JavaScriptInterface(Activity act) {
        this.activity = act;
    }

    @JavascriptInterface
    public void PVISocialLogin(String network) {

        if (socialLoginListener == null) {
            return;
        }

        socialLoginListener.onSocialLogin(network);
    }

    @JavascriptInterface
    public void PVIAdShow() {
        if (confirmListener != null) {
            confirmListener.onAdConfirmed();
        }
    }

    @JavascriptInterface
    public void PVIOfferShow() {
        if (!NetworkManager.isConnected()) {
            Toast.makeText(activity, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(activity, SubscriptionActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void PVIOfferBuy(String offerId) {
        if (mainListener != null) {
            mainListener.onOfferBuy(offerId);
        }
    }

    @JavascriptInterface
    public void PVICloseConfirm() {
        if (confirmListener != null) {
            confirmListener.onAdDismissed();
        }
    }

    @JavascriptInterface
    public void PVICloseMain() {
        if (mainListener != null) {
            mainListener.onMainClosed();
        }
    }

    @JavascriptInterface
    public void PVIClosePropose() {
        if (proposeListener != null) {
            proposeListener.onProposeClosed();
        }
    }

    @JavascriptInterface
    public void PVICloseThanks() {
        if (thanksListener != null) {
            thanksListener.onThanksClosed();
        }
    }

    @JavascriptInterface
    public void PVIPageReady() {
        if (pageReadyListener != null) {
            pageReadyListener.onPageReady();
        }
    }

    public void setConfirmListener(Billing.BillingConfirm confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMainListener(Billing.BillingMain mainListener) {
        this.mainListener = mainListener;
    }

    public void setProposeListener(Billing.BillingPropose proposeListener) {
        this.proposeListener = proposeListener;
    }

    public void setThanksListener(Billing.BillingThanks thanksListener) {
        this.thanksListener = thanksListener;
    }

    public void setPageReadyListener(PageReady pageReadyListener) {
        this.pageReadyListener = pageReadyListener;
    }

    public void setSocialLoginListener(SocialLogin socialLoginListener) {
        this.socialLoginListener = socialLoginListener;
    }

    public interface SocialLogin {
        void onSocialLogin(String network);
    }

    public interface PageReady {
        void onPageReady();
    }
}
