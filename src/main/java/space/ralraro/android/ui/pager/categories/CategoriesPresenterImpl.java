/*
 * Loads the category list and tells a CategoriesView what to show, checking connectivity first. A
 * load runs three use cases in sequence: recent presents, then received presents, then server
 * categories. Each step is started from the previous step's onNext or onError, and results are
 * observed on the main thread. The two presents steps only decide whether to prepend a synthetic
 * entry, while the server step appends its categories and shows the combined list. The categories
 * field is shared state that the chain appends to, and onStop disposes every use case still held.
 */
package space.ralraro.android.ui.pager.categories;

import android.content.Context;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.repository.CategoryRepository;
import space.ralraro.android.domain.interactor.GetCategories;
import space.ralraro.android.domain.interactor.GetReceivedPresents;
import space.ralraro.android.domain.interactor.GetRecentPresents;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;
import space.ralraro.android.utils.PhoneProperty;

public class CategoriesPresenterImpl implements CategoriesPresenter {

    public CategoriesView view;
    /**
     * Built up across the chain and handed to the view; the adapter keeps the same object, so
     * clearing the adapter empties this list too.
     */
    public List<Category> categories;
    public GetCategories categoriesUseCase;
    public GetReceivedPresents receivedPresentsUseCase;
    public GetRecentPresents recentPresentsUseCase;
    public PresentRepository presentRepository;
    public NetworkManager networkManager;
    public PhoneProperty phoneProperty;
    public Context context;

    public CategoriesPresenterImpl(CategoriesView view, Context context) {
        this.categories = new ArrayList<>();
        this.view = view;
        this.presentRepository = new space.ralraro.android.data.repository.PresentRepository(context);
        this.phoneProperty = new PhoneProperty(context);
        this.networkManager = new NetworkManager(context);
        this.context = context;
    }

    @Override
    public void loadCategories() {
        // When offline, the refresh spinner is stopped here because no chain will run to stop it.
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNetworkError();
            view.hideRefreshing();
        } else {
            // Clears the views and the presenter's own list, which the chain fills again.
            view.clearCategories();
            categories.clear();
            fetchPresents();
        }
    }

    // Loads recent presents, then received presents, then the categories themselves
    public final void fetchPresents() {
        fetchRecentPresents();
    }

    public final void fetchRecentPresents() {
        // Any earlier instance is disposed before the field is replaced, so a repeated load keeps
        // only the newest instance.
        if (recentPresentsUseCase != null) {
            recentPresentsUseCase.dispose();
        }
        recentPresentsUseCase = new GetRecentPresents(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                presentRepository
        );
        recentPresentsUseCase.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onNext(List<Gift> recentPresents) {
                if (recentPresents != null) {
                    if (recentPresents.size() > 0) {
                        // Id -1 marks the synthetic recent-presents entry, which goes before the
                        // server categories; a null or empty result adds nothing.
                        categories.add(new Category(-1,
                                context.getString(R.string.category_name_recent)));
                    }
                }
                // The chain moves on only from onNext or onError; onComplete is empty, so a
                // completion with no item ends the chain here.
                fetchReceivedPresents();
            }

            @Override
            public void onError(Throwable e) {
                // A failure only leaves out the recent entry; the rest of the load still runs.
                fetchReceivedPresents();
            }

            @Override
            public void onComplete() {
            }
        }, new GetRecentPresents.Params(50));
    }

    public final void fetchReceivedPresents() {
        if (receivedPresentsUseCase != null) {
            receivedPresentsUseCase.dispose();
        }
        receivedPresentsUseCase = new GetReceivedPresents(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                presentRepository
        );
        receivedPresentsUseCase.execute(new DisposableObserver<List<Gift>>() {
            @Override
            public void onNext(List<Gift> receivedPresents) {
                if (receivedPresents != null) {
                    if (receivedPresents.size() > 0) {
                        // Id -2 marks the received-presents entry; when both entries apply, the
                        // list starts with recent (-1) and then received (-2).
                        categories.add(new Category(-2,
                                context.getString(R.string.category_name_received)));
                    }
                }
                fetchCategories();
            }

            @Override
            public void onError(Throwable e) {
                fetchCategories();
            }

            @Override
            public void onComplete() {
            }
        }, new GetReceivedPresents.Params(9999));
    }


    @Override
    public void onCategoryClick(int index, Category category) {
        view.showCategory(category);
    }

    @Override
    public void onBackToTop() {
        view.showTopPage();
    }

    @Override
    public void onSearchClick() {
        view.showSearchPage();
    }

    @Override
    public void reload() {
        loadCategories();
    }

    @Override
    public void onStart() {
        // Unlike loadCategories, this does not clear first; onStop has already cleared the view,
        // and through it the shared list once the adapter holds that list.
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNetworkError();
        } else {
            fetchPresents();
        }
    }

    @Override
    public void onStop() {
        if (categoriesUseCase != null) {
            categoriesUseCase.dispose();
        }
        if (recentPresentsUseCase != null) {
            recentPresentsUseCase.dispose();
        }
        if (receivedPresentsUseCase != null) {
            receivedPresentsUseCase.dispose();
        }
        // Emptying the list after disposal means the next onStart, which only appends, starts from
        // an empty list rather than adding to stale entries.
        view.hideRefreshing();
        view.clearCategories();
    }

    public final void fetchCategories() {
        // Progress is shown before the request and hidden in both onNext and onError.
        view.showProgress();
        if (categoriesUseCase != null) {
            categoriesUseCase.dispose();
        }
        categoriesUseCase = new GetCategories(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                new CategoryRepository(context)
        );

        categoriesUseCase.execute(new DisposableObserver<List<Category>>() {
            @Override
            public void onNext(List<Category> arg) {
                view.hideProgress();
                // Server categories are appended after any synthetic entries; for example, a
                // non-empty recent result, an empty received result and server categories [A, B]
                // give [Recent, A, B].
                categories.addAll(arg);
                view.showCategories(categories);
                view.hideRefreshing();
                // A successful load also dismisses any network-error snackbar left from an earlier
                // failure.
                view.hideNetworkError();
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();
                view.hideRefreshing();
                // Dispatch is on the exception message text; no message counts as UNKNOWN.
                switch (e.getMessage() != null ? e.getMessage() : "UNKNOWN") {
                    // Only update_app opens the update screen and only NO_SERVER_CONNECTION shows
                    // the retry snackbar; any other message, UNKNOWN included, is ignored after
                    // progress and refresh have been stopped.
                    case "update_app":
                        view.showUpdateApp();
                        break;
                    case "NO_SERVER_CONNECTION":
                        view.showNetworkError();
                        break;
                    case "UNKNOWN":

                        break;
                }
            }

            @Override
            public void onComplete() {
            }
        }, new GetCategories.Params(phoneProperty.getAppVersion()));
    }
}
