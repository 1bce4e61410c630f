package space.ralraro.android.ui.pager.search;

import space.ralraro.android.ui.NetworkView;
import space.ralraro.android.ui.billing.Billing$BillingPropose;
import space.ralraro.android.ui.gifts.GiftListView;

/**
 * Search screen view, combining the gift list, network state and billing prompts with
 * search-specific hint, empty and error states.
 */
public interface SearchContract$SearchView extends GiftListView, NetworkView, Billing$BillingPropose {

    void showSearchHint();

    void showEmptyState();

    void hideEmptyState();

    void showGiftUnavailable();

    void showSearchResults();

    void showSearchError();

    void hideSearchHint();
}
