package space.ralraro.android.ui.pager.search;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.gifts.PresentListPresenter;

/**
 * Presenter side of the search page, adding query callbacks to the shared list and network
 * contracts.
 */
public interface SearchContract$SearchPresenter extends PresentListPresenter, NetworkPresenter {

    void onQueryTextSubmit(String query);

    void onQueryTextChange(String newText);

    /**
     * May be null when no ads configuration is available.
     */
    AdsConfig getAdsConfig();
}
