/*
 * Groups four callback interfaces, one per billing page: the ad confirm, the main offer with its
 * buy by sku, the propose window and the thanks page.
 */
package space.ralraro.android.ui.billing;


public interface Billing {
    interface BillingConfirm {
        void onAdConfirmed();
        void onAdDismissed();
    }

    interface BillingMain {
        void onOfferBuy(String sku);
        void onMainClosed();
    }

    interface BillingPropose {
        void onProposeClosed();
    }

    interface BillingThanks {
        void onThanksClosed();
    }
}
