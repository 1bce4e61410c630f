/*
 * Pairs a presenter and a view for the search screen. Each side extends shared roles: the
 * presenter the gift-list and network presenters, and the view the gift-list, network and billing
 * prompt views. A class implementing either side must therefore supply those inherited methods
 * too.
 */
package space.ralraro.android.ui.pager.search;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing;
import space.ralraro.android.ui.gifts.GiftListView;
import space.ralraro.android.ui.gifts.PresentListPresenter;

public interface SearchContract {
    interface SearchPresenter extends PresentListPresenter, NetworkPresenter {

        /**
         * The query text arrives through two separate calls, one on submit and one on change, so
         * an implementation can handle the two cases differently.
         */
        void onQueryTextSubmit(String query);

        void onQueryTextChange(String newText);

        AdsConfig getAdsConfig();
    }

    /**
     * Search screen view, combining the gift list, network state and billing prompts with
     * search-specific result, prompt and paging calls.
     */
    interface SearchView extends GiftListView, NetworkView, Billing.BillingPropose {

        void showResults();

        void showEmptyState();

        void startSearch();

        void showGiftUnavailable();

        void showClearButton();

        void clearResults();

        void showNoResults();
    }
}
