package space.ralraro.android.ui.pager.top;

import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing$BillingPropose;
import space.ralraro.android.ui.gifts.GiftListView;

/**
 * View side of the top page; the presenter may call these off the UI thread, so TopFragment posts
 * most of them to the activity.
 */
public interface TopContract$TopView extends GiftListView, NetworkView, Billing$BillingPropose {

    void showReceivedError();

    void showReceivedPresentPreview(AdGift adGift);

    void stopRefreshing();

    void showGiftPreview(AdGift adGift);

    void showHtmlPreview(Gift gift);

    void openCategories();

    void openSettings();

    void dismissDialogs();

}
