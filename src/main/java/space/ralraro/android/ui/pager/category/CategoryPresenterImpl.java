/*
 * Drives one category screen of gifts. In onCreate, the built-in lists (id -2 received, id -1
 * recent) are loaded once. Real categories (id >= 0) fetch through refresh on every resume and
 * again on each loadNextPage, passing loadedCount as the offset. Each use case queries on the io
 * scheduler and delivers on the Android main thread, and its observer wraps the Gifts as Presents
 * for the view. A selected valid gift goes to the ad interactor, which is built with this
 * presenter, and onAdSelected opens the preview router. onStop disposes every use case that
 * exists.
 */
package space.ralraro.android.ui.pager.category;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.ad_presenter.PresentListAdInteractor;
import space.ralraro.android.ad_presenter.PresentListAdInteractorImpl;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.interactor.GetCategory;
import space.ralraro.android.domain.interactor.GetReceivedPresents;
import space.ralraro.android.domain.interactor.GetRecentPresents;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.domain.navigation.GiftPreviewRouter;
import space.ralraro.android.ui.BasePresenter;

public class CategoryPresenterImpl extends BasePresenter implements CategoryContract.CategoryPresenter {
    public GiftPreviewRouter giftPreviewRouter;
    public CategoryContract.CategoryView view;
    public GetCategory categoryUseCase;

    public PresentListAdInteractor adInteractor;
    /**
     * Set true when a category fetch starts and false when data arrives or an error other than
     * "update_app" occurs. After an "update_app" error it stays true.
     */
    public boolean loading;
    /**
     * Becomes true after an empty page or any non-"update_app" error, and nothing in this class
     * resets it.
     */
    public boolean endReached;
    public Category category;
    public GetReceivedPresents receivedPresentsUseCase;
    public GetRecentPresents recentPresentsUseCase;
    public PresentRepository presentRepository;
    /**
     * Counts gifts returned by the category use case before invalid ones are dropped. For example,
     * a page of 100 with 3 invalid gifts moves the offset from 0 to 100 while only 97 presents are
     * shown.
     */
    public int loadedCount = 0;
    /**
     * Read from preferences once at construction; getAdsConfig returns null if it is absent.
     */
    public Config config;
    public Context context;

    public CategoryPresenterImpl(CategoryContract.CategoryView presentsView, Context context,
                                 GiftPreviewRouter giftPreviewRouter, Category category) {
        super(context);
        this.view = presentsView;
        this.category = category;
        // Created once and reused by every refresh, unlike the received and recent use cases,
        // which are rebuilt on each load. It gets its own repository instance, separate from
        // presentRepository.
        this.categoryUseCase = new GetCategory(Schedulers.io(), AndroidSchedulers.mainThread(), new PresentRepository(context));
        this.giftPreviewRouter = giftPreviewRouter;
        this.presentRepository = new PresentRepository(context);
        adInteractor = new PresentListAdInteractorImpl(this, context);
        this.context = context;
        this.config = Preferences.getObject(context, "PREFERENCE_CONFIG_KEY", Config.class);
    }

    /**
     * Wraps each gift in a Present with flag true, keeping the input order. Only refresh filters
     * the list first; the received and recent paths pass their lists through unfiltered.
     */
    public final List<Present> toPresents(List<Gift> data) {
        List<Present> gifts = new ArrayList<>();
        for (Gift gift : data) {
            gifts.add(new Present(gift, true));
        }
        return gifts;
    }

    public final void loadReceivedPresents() {
        // Disposing the previous use case before replacing it keeps an older subscription from
        // pushing a stale list to the view.
        if (this.receivedPresentsUseCase != null) {
            this.receivedPresentsUseCase.dispose();
        }
        this.receivedPresentsUseCase = new GetReceivedPresents(Schedulers.io(), AndroidSchedulers.mainThread(), presentRepository);
        this.receivedPresentsUseCase.execute(new DisposableObserver<List<Gift>>() {
            // Errors on this list are swallowed, so the view gets neither data nor an error
            // message.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<Gift> data) {
                List<Present> gifts = toPresents(data);
                view.showPresents(gifts);
            }
        }, new GetReceivedPresents.Params(9999));
    }

    public final void loadRecentPresents() {
        if (this.recentPresentsUseCase != null) {
            this.recentPresentsUseCase.dispose();
        }
        this.recentPresentsUseCase = new GetRecentPresents(Schedulers.io(), AndroidSchedulers.mainThread(), presentRepository);
        this.recentPresentsUseCase.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(List<Gift> data) {
                List<Present> gifts = toPresents(data);
                view.showPresents(gifts);
            }
        }, new GetRecentPresents.Params(50));
    }

    /**
     * Iterates backwards so removing index i does not shift the indices still to be visited. For
     * [a, null, b], it keeps b, removes index 1, then checks a. The same list is mutated and
     * returned.
     */
    public final List<Gift> removeInvalidGifts(List<Gift> data) {
        for (int i = data.size() - 1; i >= 0; i--) {
            Gift gift = data.get(i);
            if (gift == null || !gift.isValid()) {
                data.remove(i);
            }
        }
        return data;
    }

    @Override
    public AdsConfig getAdsConfig() {
        return config != null ? config.getAdsConfig() : null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void selectGift(Gift gift) {
        // A null or invalid gift never reaches the ad interactor; the view shows the
        // received-present error instead.
        if(gift == null || !gift.isValid()) {
            view.showReceivedPresentError();
        } else {
            adInteractor.showAdForGift(gift);
        }
    }

    @Override
    public boolean hasLoadedAll() {
        return endReached;
    }

    @Override
    public void onAdSelected(AdGift gift) {
        // An AdGift that wraps no gift cannot be previewed, so a string resource error is shown.
        if(gift == null || gift.gift == null) {
            view.showError(context.getString(R.string.error_present_absent));
        } else {
            giftPreviewRouter.showGiftPreview(gift);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void reload() {
        refresh();
    }

    @Override
    public void onCreate() {
        // Negative ids mark the built-in lists: -2 received, -1 recent
        switch (category.getId()) {
            case -2: {
                loadReceivedPresents();
                break;
            }
            case -1: {
                loadRecentPresents();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Only real categories refresh on resume; the built-in lists were loaded in onCreate. All
        // three branches track the page, but the event label is the id, "recent" or "received".
        if(category.getId() >= 0) {
            trackPage("category", category.getName(), null);
            trackEvent("category", "select", String.valueOf(category.getId()), null);
            refresh();
        } else if (category.getId() == -1){
            trackPage("category", category.getName(), null);
            trackEvent("category", "select", "recent", null);
        } else if (category.getId() == -2) {
            trackPage("category", category.getName(), null);
            trackEvent("category", "select", "received", null);
        }
        // Runs for every category id, including ids that match no branch above.
        adInteractor.onResume();
    }

    @Override
    public void onStop() {
        // The received and recent use cases exist only for ids -2 and -1, so they may be null
        // here.
        if (categoryUseCase != null) {
            categoryUseCase.dispose();
        }
        if (recentPresentsUseCase != null) {
            recentPresentsUseCase.dispose();
        }
        if (receivedPresentsUseCase != null) {
            receivedPresentsUseCase.dispose();
        }
    }

    @Override
    public void loadNextPage() {
        // Paging reuses the same request as refresh; only the advancing loadedCount offset makes
        // it fetch the next page.
        refresh();
    }

    @Override
    public void refresh() {
        loading = true;
        categoryUseCase.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onError(Throwable e) {
                // An "update_app" error leaves loading and endReached untouched, so isLoading
                // keeps reporting true.
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateApp();
                } else {
                    loading = false;
                    endReached = true;
                    view.showNetworkError();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(List<Gift> data) {
                loading = false;
                view.hideNetworkError();
                // An empty page sets endReached without calling showPresents.
                if (data.size() < 1) {
                    endReached = true;
                } else {
                    loadedCount += data.size();
                    data = removeInvalidGifts(data);
                    List<Present> gifts = toPresents(data);
                    view.showPresents(gifts);
                }
            }
        }, new GetCategory.Params(category.getId(), loadedCount, 100, phoneProperty.getAppVersion()));
    }

    @Override
    public void onActionPressed() {
        // The action button only asks the view to switch tabs; no data is loaded.
        view.switchToTab();
    }
}
