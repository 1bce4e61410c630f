/*
 * Pairs the category page's presenter and view. The presenter joins the shared gift-list, network
 * and gift-sent callbacks with creation, stop and action hooks plus the ads config. The view adds
 * tab switching and a received-gift error to the gift-list, network and propose-close callbacks.
 */
package space.ralraro.android.ui.pager.category;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing;
import space.ralraro.android.ui.gifts.GiftListView;
import space.ralraro.android.ui.gifts.PresentListPresenter;
import space.ralraro.android.ui.preview.GiftPreviewPresenter;

public interface CategoryContract {
    interface CategoryPresenter extends PresentListPresenter, NetworkPresenter, GiftPreviewPresenter.OnPresentSendListener {

        void onCreate();
        @Override
        void onStop();
        void onActionPressed();
        AdsConfig getAdsConfig();
    }

    /**
     * View side of the contract between the category view and its presenter
     */
    interface CategoryView extends GiftListView, NetworkView, Billing.BillingPropose {
        void switchToTab();

        void showReceivedPresentError();
    }
}
