package space.ralraro.android.ui.billing;

public interface Billing$BillingConfirm {
    void onAdConfirmed();
    void onAdDismissed();
}
