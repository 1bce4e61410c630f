package space.ralraro.android.ui.billing;

public interface Billing$BillingMain {
    void onOfferBuy(String sku);
    void onMainClosed();
}
