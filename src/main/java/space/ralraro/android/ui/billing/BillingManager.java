/*
 * Wraps a BillingClient for one activity to buy and restore subscriptions that turn ads off.
 * Connection state lives in connected: runWhenConnected runs a task at once or connects first, and
 * connect sets the flag only on an OK setup. Purchases made through launchSubscriptionFlow come
 * back through onPurchasesUpdated, which stores the ad-free flag with PreferenceUtils.setNoAds and
 * opens the thanks screen. restorePurchases works the same flag out again from the subscriptions
 * the user owns.
 */
package space.ralraro.android.ui.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.utils.PreferenceUtils;

public class BillingManager implements PurchasesUpdatedListener {
    public final Activity activity;
    public BillingClient billingClient;
    /**
     * Set true only by an OK setup result in connect and cleared when the service disconnects;
     * runWhenConnected reads it to choose between running now and reconnecting.
     */
    public boolean connected;
    /**
     * Response code of the latest connect setup, stored whether it was OK or not.
     */
    public int lastResponseCode;


    /**
     * Creates the billing client and registers this manager as its purchase listener
     */
    public BillingManager(Activity act) {
        activity = act;
        // Registering this manager as the listener sends every purchase update for this client to
        // onPurchasesUpdated; pending purchases are enabled before build.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases()
                .build();
        Log.w("BillingManager", "Creating Billing client.");
    }

    @SuppressLint("SwitchIntDef")
    public final boolean areSubscriptionsSupported2() {
        BillingResult billingResult = this.billingClient.isFeatureSupported("subscriptions");
        switch (billingResult.getResponseCode()) {
            case -1:
                Toast.makeText(activity, "SERVICE DISCONNECTED try later", Toast.LENGTH_SHORT).show();
                return false;
            case 0:
                return true;
        }
        Log.w("BillingManager", "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
        return false;
    }

    /**
     * If not yet connected, the task runs only after an OK setup; a failed setup drops it without
     * running.
     */
    public final void runWhenConnected(Runnable whenConnected) {
        if (connected) whenConnected.run();
        else connect(whenConnected);
    }


    /**
     * Opens its own connection on each call, without reading or setting connected, then asks for
     * details of the one subscription id and launches the purchase screen for the first result. A
     * setup result other than OK does nothing. An empty details list makes get(0) throw, which
     * ends in the generic error toast. The purchase outcome arrives later in onPurchasesUpdated.
     */
    public void launchSubscriptionFlow(String skuCall) {
        billingClient.startConnection(new BillingClientStateListener() {
            public void onBillingServiceDisconnected() {
                Toast.makeText(activity, "Billing connection not established.", Toast.LENGTH_SHORT).show();
            }

            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    List<String> list = new ArrayList<>();
                    list.add(skuCall);
                    SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.SUBS).build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        public void onSkuDetailsResponse(BillingResult detailsResult, List<SkuDetails> skuDetails) {
                            try {
                                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build();
                                billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
                            } catch (Exception ignored) {
                                Toast.makeText(activity, R.string.text_error_unknown, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Start a connection to Google Billing
     *
     * @param whenConnected runs when connection with Google is established
     */
    public void connect(final Runnable whenConnected) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Cleared so the next runWhenConnected reconnects instead of using a service that
                // has gone.
                connected = false;
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                Log.d("BillingManager", "Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (whenConnected != null) whenConnected.run();
                }
                lastResponseCode = billingResult.getResponseCode();
            }
        });
    }

    /**
     * Queries the subscriptions owned by the user and stores whether ads are disabled
     */
    public void restorePurchases() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                long responseTime = System.currentTimeMillis();
                if (areSubscriptionsSupported2()) {
                    // queryPurchases returns synchronously, so the whole result is handled inside
                    // this task.
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchaseList = result.getPurchasesList();
                    // A missing or empty list clears the ad-free flag at once, before the response
                    // code is checked.
                    if (purchaseList == null || purchaseList.size() < 1) {
                        PreferenceUtils.setNoAds(false);
                    }
                    // With OK the flag becomes true when any purchase is in PURCHASED state and
                    // false otherwise; one PENDING and one PURCHASED purchase give true, while a
                    // lone PENDING one gives false.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        boolean owned = false;
                        for (Purchase purchase : result.getPurchasesList()) {
                            String sku2 = purchase.getSkus().get(0);
                            Log.w("BillingManager", new StringBuilder().append("sku:").append(purchase.getSkus()).append(" orderId:").append(purchase.getOrderId()).append("\n packageName:").append(purchase.getPackageName()).append(" purchaseTime:").append(purchase.getPurchaseTime()).toString());

                            if (isPurchased(purchase)) owned = true;
                        }
                        PreferenceUtils.setNoAds(owned);
                    } else {
                        // Any other code leaves the flag as it was, unless the empty-list step
                        // above already cleared it.
                        Log.w("BillingManager", "queryPurchases() got an error response code: " + (result).getResponseCode());
                    }
                }
            }
        });
    }

    /**
     * Null gives false, and only PURCHASED counts, so a PENDING purchase keeps ads on.
     */
    private static boolean isPurchased(Purchase purchase) {
        return purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Only an OK result that carries a list is acted on; cancellations and errors change
        // nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            boolean owned = false;
            for (Purchase purchase : purchases) {
                if (isPurchased(purchase)) owned = true;
            }
            // Here the flag is only ever set to true; in this class only restorePurchases sets it
            // back to false.
            if (owned) {
                PreferenceUtils.setNoAds(true);
                Intent intent = new Intent(activity, ThanksSubscriptionActivity.class);
                activity.startActivity(intent);
            }
        } else billingResult.getResponseCode();
    }
}
