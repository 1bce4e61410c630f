/*
 * Declares the top screen's presenter and view. As on the search screen, both sides take on the
 * gift-list and network roles, and the view also takes on the billing prompt role. openSettings
 * and openCategories appear on both sides: one set is a request made to the presenter, the other
 * an action of the view.
 */
package space.ralraro.android.ui.pager.top;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing;
import space.ralraro.android.ui.gifts.GiftListView;
import space.ralraro.android.ui.gifts.PresentListPresenter;

public interface TopContract {
    interface TopPresenter extends PresentListPresenter, NetworkPresenter {

        void openSettings();

        void openCategories();

        void reloadGifts();

        void previewGift(Gift gift);

        AdsConfig getAdsConfig();

    }

    interface TopView extends GiftListView, NetworkView, Billing.BillingPropose {

        void showReceivedError();

        /**
         * These previews take an AdGift, while showHtmlPreview takes a plain Gift, so a caller
         * must hold the AdGift form before it can use either of them.
         */
        void showReceivedPresentPreview(AdGift adGift);

        void stopRefreshing();

        void showGiftPreview(AdGift adGift);

        void showHtmlPreview(Gift gift);

        void openCategories();

        void openSettings();

        void clearPresents();

    }
}
