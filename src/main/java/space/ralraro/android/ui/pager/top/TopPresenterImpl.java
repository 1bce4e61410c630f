/*
 * Drives the top-gifts list screen. It fetches gifts page by page through a GetTop interactor,
 * drops invalid ones, wraps the rest as Present items and hands them to the view. Errors are
 * routed to the matching view message. The fields offset, loading and endReached hold the paging
 * state that refresh, reload, reloadGifts and loadNextPage share. Selecting a gift goes through
 * the ad interactor, and previewing one shows it directly and also records it as received through
 * SaveReceivedPresent.
 */
package space.ralraro.android.ui.pager.top;

import android.content.Context;
import android.util.Log;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.ad_presenter.PresentListAdInteractorImpl;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.interactor.GetTop;
import space.ralraro.android.domain.interactor.SaveReceivedPresent;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.ui.BasePresenter;

public class TopPresenterImpl extends BasePresenter implements TopContract.TopPresenter {
    public TopContract.TopView view;
    public Context context;
    public GetTop getTopInteractor;
    public NetworkManager networkManager;
    public SaveReceivedPresent saveReceivedInteractor;
    public PresentListAdInteractorImpl presentListAdInteractor;
    /**
     * Read once from preferences in the constructor and may be null, which getAdsConfig passes on
     * as a null AdsConfig.
     */
    public Config config;
    /**
     * Count of gifts received so far, including ones later dropped as invalid; it is sent as the
     * start position of the next request.
     */
    public int offset = 0;
    public boolean loading;
    /**
     * Set by an empty page or by any error. It stays set until reload or reloadGifts clears it, so
     * hasLoadedAll reports true in between.
     */
    public boolean endReached;

    public TopPresenterImpl(TopContract.TopView view, Context context) {
        super(context);
        this.context = context;
        this.view = view;
        this.networkManager = new NetworkManager(context);
        this.presentListAdInteractor = new PresentListAdInteractorImpl(this, context);
        this.config = Preferences.getObject(context, "PREFERENCE_CONFIG_KEY", Config.class);
    }

    @Override
    public AdsConfig getAdsConfig() {
        return config != null ? config.getAdsConfig() : null;
    }

    @Override
    public void reloadGifts() {
        // Full restart: the shown list is cleared and paging is reset, so the request made by
        // refresh starts again at offset 0.
        view.clearPresents();
        loading = false;
        endReached = false;
        offset = 0;
        refresh();
    }


    @Override
    public void selectGift(Gift gift) {
        // A null or invalid gift shows the received-error message instead of starting the ad flow.
        if (gift == null || !gift.isValid()) {
            view.showReceivedError();
        } else {
            presentListAdInteractor.showAdForGift(gift);
        }
    }

    @Override
    public boolean hasLoadedAll() {
        return endReached;
    }

    @Override
    public void onAdSelected(AdGift adGift) {
        if (adGift == null || adGift.gift == null) {
            view.showError(context.getString(R.string.error_present_absent));
        } else {
            view.showGiftPreview(adGift);
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Unlike reloadGifts, this keeps offset and the shown list, so it resumes paging from where it
     * stopped, for example after an error set endReached.
     */
    @Override
    public void reload() {
        endReached = false;
        refresh();
    }

    @Override
    public void openSettings() {
        view.openSettings();
    }

    @Override
    public void openCategories() {
        view.openCategories();
    }

    @Override
    public void onResume() {
        trackPage("presents", "top", null);
        if (networkManager.isConnectedOrConnecting()) {
            presentListAdInteractor.onResume();
        } else {
            view.showNetworkError();
        }
    }

    @Override
    public void onStop() {
        // Disposing both interactors drops any result still pending, so no callback reaches the
        // view after the screen stops.
        presentListAdInteractor.onDestroy();
        if (getTopInteractor != null) {
            getTopInteractor.dispose();
        }
        if (saveReceivedInteractor != null) {
            saveReceivedInteractor.dispose();
        }
        view.stopRefreshing();
    }

    @Override
    public void refresh() {
        loading = true;
        // Disposing the previous request first means only the newest response updates the view and
        // the paging state.
        if (getTopInteractor != null) {
            getTopInteractor.dispose();
        }
        getTopInteractor = new GetTop(Schedulers.io(), AndroidSchedulers.mainThread(), new PresentRepository(context));
        // The params built below carry the offset as it is at call time, the value 50 and the app
        // version.
        getTopInteractor.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onNext(List<Gift> gifts) {
                loading = false;
                if (gifts.isEmpty()) {
                    // An empty page marks the end; the list is left as it was.
                    endReached = true;
                    view.stopRefreshing();
                } else {
                    // Example: with offset 0 and a page of 50 gifts of which 3 are invalid, offset
                    // becomes 50 and the view receives 47 presents; the next page then starts at
                    // 50.
                    offset += gifts.size();
                    // This filters the received list in place before it is converted.
                    List<Gift> validGifts = removeInvalidGifts(gifts);
                    List<Present> presentList = toPresents(validGifts);
                    view.showPresents(presentList);
                    view.stopRefreshing();
                    view.hideNetworkError();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                view.stopRefreshing();
                loading = false;
                // Any error ends paging until reload or reloadGifts resets endReached.
                endReached = true;
                // An exception with no message counts as UNKNOWN.
                switch (e.getMessage() != null ? e.getMessage() : "UNKNOWN") {
                    case "update_app":
                        view.showUpdateApp();
                        break;
                    case "UNKNOWN":
                        view.showError(context.getString(R.string.error_internet_unknown));
                        break;
                    case "NO_SERVER_CONNECTION":
                        view.showNetworkError();
                        break;
                    default:
                        view.showError(e.getMessage());
                        break;
                }
            }
        }, new GetTop.Params(offset, 50, phoneProperty.getAppVersion()));
    }

    @Override
    public void onStart() {
    }

    /**
     * This has the same effect as refresh; which page arrives depends on the offset advanced by
     * earlier onNext calls.
     */
    @Override
    public void loadNextPage() {
        refresh();
    }

    @Override
    public void previewGift(Gift gift) {
        // Invalid gifts are ignored. An html gift gets the HTML preview, and any other type is
        // wrapped in an AdGift whose other two parts are null. In both cases the gift is then
        // saved as received.
        if (gift.isValid()) {
            if (gift.getGiftType().equals("html")) {
                view.showHtmlPreview(gift);
            } else {
                view.showReceivedPresentPreview(new AdGift(gift, null, null));
            }
            saveReceivedPresent(gift);
        }
    }

    public final List<Present> toPresents(List<Gift> gifts) {
        List<Present> list = new ArrayList<>();
        for (Gift gift : gifts) {
            list.add(new Present(gift, true));
        }
        return list;
    }

    /**
     * Walks backwards so that removing index i never shifts the indexes still to be visited. Nulls
     * and invalid gifts are removed, and the same list object is returned.
     */
    public final List<Gift> removeInvalidGifts(List<Gift> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Gift gift = list.get(i);
            if (gift == null || !gift.isValid()) list.remove(i);
        }
        return list;
    }

    /**
     * A new call disposes a save still running from the previous call, so only the latest save is
     * sure to finish. Its outcome is only logged.
     */
    public final void saveReceivedPresent(Gift gift) {
        Log.d("receivedPresents", "Saving received: " + gift.getId() + " | " + gift.getName() + " | " + gift.getPreviewUrl() + " | " + gift.getOriginalUrl());
        if (saveReceivedInteractor != null) {
            saveReceivedInteractor.dispose();
        }
        saveReceivedInteractor = new SaveReceivedPresent(Schedulers.io(), AndroidSchedulers.mainThread(), new PresentRepository(context));
        saveReceivedInteractor.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                Log.d("receivedPresents", "Present saved to received.");
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Log.d("receivedPresents", "Present saving to received error.");
            }
        }, new SaveReceivedPresent.Params(gift));
    }
}
