package space.ralraro.android.ui.pager.category;

import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing$BillingPropose;
import space.ralraro.android.ui.gifts.GiftListView;

/**
 * View side of the contract between the category view and its presenter
 */
public interface CategoryContract$CategoryView extends GiftListView, NetworkView, Billing$BillingPropose {
    void switchToTab();

    void showReceivedPresentError();
}
