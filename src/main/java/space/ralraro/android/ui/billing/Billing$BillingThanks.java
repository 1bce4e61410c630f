package space.ralraro.android.ui.billing;

public interface Billing$BillingThanks {
    void onThanksClosed();
}
