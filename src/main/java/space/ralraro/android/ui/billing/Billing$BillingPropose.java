package space.ralraro.android.ui.billing;

public interface Billing$BillingPropose {
    void onProposeClosed();
}
