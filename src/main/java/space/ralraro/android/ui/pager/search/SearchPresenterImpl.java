/*
 * Runs a search screen. Each non-empty text change is delayed on a background thread and then
 * handed to performSearch on the main thread. performSearch resets paging state and the view when
 * the trimmed, lowercased query differs from the stored one. refresh then runs the Search use case
 * on the io scheduler with the current query and offset, and results arrive on the main thread.
 * There, invalid gifts are dropped and the rest are shown as presents. The loading, failed, offset
 * and query fields carry state between the text callbacks, the paging calls and the result
 * observer.
 */
package space.ralraro.android.ui.pager.search;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import space.ralraro.android.R;
import space.ralraro.android.ad_presenter.PresentListAdInteractor;
import space.ralraro.android.ad_presenter.PresentListAdInteractorImpl;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.interactor.Search;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.domain.navigation.GiftPreviewRouter;
import space.ralraro.android.ui.BasePresenter;

public class SearchPresenterImpl extends BasePresenter implements SearchContract.SearchPresenter {

    public Context context;

    public SearchContract.SearchView view;

    public Search searchUseCase;

    public GiftPreviewRouter router;
    public PresentListAdInteractor adInteractor;

    public boolean loading = false;
    public boolean failed = false;
    public Config config;
    /**
     * Counts the raw items received for the current query, before invalid gifts are removed; it is
     * sent as the paging offset and reset to 0 by a new query.
     */
    public int offset = 0;
    /**
     * Stored lowercase, so the comparison in performSearch ignores case.
     */
    public String query = "";
    public boolean emptyQuery = false;

    public SearchPresenterImpl(SearchContract.SearchView view, Context applicationContext, GiftPreviewRouter router) {
        super(applicationContext);
        this.context = applicationContext;
        this.view = view;
        this.router = router;
        this.adInteractor = new PresentListAdInteractorImpl(this, applicationContext);
        // getAdsConfig allows for this config being null.
        this.config = Preferences.getObject(applicationContext, "PREFERENCE_CONFIG_KEY", Config.class);
    }

    private void searchDelayed(String s) {
        try {
            // Runs on the background thread started by onQueryTextChange, so the 250 ms pause
            // never blocks the UI thread; the search itself, with its view calls, runs on the main
            // thread.
            TimeUnit.MILLISECONDS.sleep(250);
            AndroidSchedulers.mainThread().scheduleDirect(() -> performSearch(s));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final List<Present> toPresents(List<Gift> gifts) {
        List<Present> presents = new ArrayList<>();
        for (Gift gift : gifts) {
            presents.add(new Present(gift, true));
        }
        return presents;
    }

    public final void performSearch(String s) {
        // Trimmed text is compared lowercased with query, so "  Cat " typed after "cat" counts as
        // the same query.
        String newQuery = s.trim();
        // Отменяем запрос в API
        ApiClient.getInstance().cancelGiftRequest();
        // Same lowercase query as before and no empty-query state since: only the clear button is
        // shown again, without resetting. Clearing the field sets emptyQuery, so retyping the same
        // text takes the reset branch.
        if (newQuery.toLowerCase().equals(query) &&
                (!newQuery.toLowerCase().equals(query) || !emptyQuery)) {
            view.showClearButton();
        } else {
            query = newQuery.toLowerCase();
            loading = false;
            failed = false;
            emptyQuery = false;
            view.clearResults();
            // No request is made here; refresh does the fetch, reading the query and the zero
            // offset set in this branch.
            offset = 0;
            view.startSearch();
            trackEvent("present", "search", newQuery, null);
        }
    }

    @Override
    public void selectGift(Gift gift) {
        if (gift == null || !gift.isValid()) {
            // Null or invalid gifts never reach the ad interactor.
            view.showGiftUnavailable();
            return;
        }
        adInteractor.showAdForGift(gift);
    }

    @Override
    public AdsConfig getAdsConfig() {
        return config != null ? config.getAdsConfig() : null;
    }

    @Override
    public boolean hasLoadedAll() {
        // True only after onError has taken its default branch; normal results never set it.
        return failed;
    }

    @Override
    public void onAdSelected(AdGift adGift) {
        // A missing gift inside the ad result shows an error instead of opening a preview.
        if (adGift == null || adGift.gift == null) {
            view.showError(context.getString(R.string.error_present_absent));
            return;
        }
        router.showGiftPreview(adGift);
    }

    @Override
    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void reload() {
        // failed is cleared first so hasLoadedAll stops reporting true; the new request keeps the
        // current query and offset.
        failed = false;
        refresh();
    }

    public final List<Gift> removeInvalid(List<Gift> gifts) {
        // Walks backwards so removing index i never shifts elements still to be visited; the list
        // is edited in place, must be mutable, and the same instance is returned.
        for (int i = gifts.size() - 1; i >= 0; i--) {
            Gift gift = gifts.get(i);
            if (gift == null || !gift.isValid()) {
                gifts.remove(i);
            }
        }
        return gifts;
    }

    @Override
    public void onQueryTextChange(String s) {
        if (s.isEmpty()) {
            view.showEmptyState();
            // This lets performSearch treat the previous query, typed again later, as a new
            // search.
            emptyQuery = true;
        } else {
            // Each non-empty change starts its own thread and gets its own performSearch call 250
            // ms later; earlier pending calls are not cancelled.
            new Thread(() -> searchDelayed(s)).start();
        }
    }

    @Override
    public void onQueryTextSubmit(String s) {
        performSearch(s);
    }

    @Override
    public void onResume() {
        trackPage("presents", "search", null);
        this.adInteractor.onResume();
    }

    @Override
    public void onStop() {
        // Cancels the API request and disposes the current use case, as performSearch and refresh
        // do before starting over.
        ApiClient.getInstance().cancelGiftRequest();
        if (searchUseCase != null) {
            searchUseCase.dispose();
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void loadNextPage() {
        // Same as refresh; offset has grown with each earlier onNext, so the request continues
        // after the items already received.
        refresh();
    }

    @Override
    public void refresh() {
        if (searchUseCase != null) {
            searchUseCase.dispose();
        }
        // Queries shorter than 3 characters are never sent; "ab" only shows the empty state.
        if (query.length() < 3) {
            view.showEmptyState();
            return;
        }
        this.loading = true;
        searchUseCase = new Search(Schedulers.io(), AndroidSchedulers.mainThread(), new PresentRepository(context));
        // Pages hold 100 items; the params read query and offset as they stand when refresh runs.
        searchUseCase.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onNext(List<Gift> gifts) {
                // offset grows by the raw count before invalid gifts are dropped: 100 received
                // with 3 invalid adds 100 to offset and shows 97.
                offset += gifts.size();
                removeInvalid(gifts);
                List<Present> presents = toPresents(gifts);
                view.showPresents(presents);
                view.showResults();
                loading = false;
            }

            @Override
            public void onError(Throwable e) {
                // Only these known strings get special handling; no message falls to the default.
                switch (String.valueOf(e.getMessage())) {
                    case "NO_SERVER_CONNECTION":
                        view.showNetworkError();
                        break;
                    case "NO_RESULT":
                        view.showNoResults();
                        break;
                    case "END_OF_LIST":
                        break;
                    case "update_app":
                        view.showUpdateApp();
                        break;
                    // Any other message, including a null one that String.valueOf turns into
                    // "null", clears loading and sets failed, which hasLoadedAll reports.
                    default:
                        loading = false;
                        failed = true;
                        break;
                }
            }

            @Override
            public void onComplete() {

            }
        }, new Search.Params(query, offset, 100, phoneProperty.getAppVersion()));
    }

}
