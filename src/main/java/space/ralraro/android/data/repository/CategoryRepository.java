/*
 * Supplies the category list from the local database or from the server, depending on
 * connectivity, and saves every server list to the database for offline use. Each subscription
 * reads the database first. Offline, that stored list is emitted; online, the server list is
 * emitted instead. A failed database read ends in NO_SERVER_CONNECTION when offline and falls
 * through to the server when online.
 */
package space.ralraro.android.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.domain.database.DatabaseManager;
import space.ralraro.android.domain.model.Category;

public class CategoryRepository implements space.ralraro.android.domain.repository.CategoryRepository {

    private final DatabaseManager database;

    private final ApiClient apiClient = ApiClient.getInstance();

    private NetworkManager networkManager;

    public CategoryRepository(Context context) {
        database = new DbHelper(context);
        networkManager = new NetworkManager(context);
    }

    /**
     * Get the list of all categories
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Category>> getCategories(String appVersion) {

        return Observable.create(emitter -> {

            database.getCategories().subscribe(dbCategories -> {

                // Offline, the categories saved from the last load are shown.
                if (!networkManager.isConnectedOrConnecting()) {
                    emitter.onNext(dbCategories);
                    emitter.onComplete();
                } else {
                    // Online, the server list is fetched even when the database already holds
                    // categories, and a server error reaches the subscriber without falling back
                    // to the stored list.
                    apiClient.getCategories(appVersion, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                            .subscribe(serverCategories -> {
                                emitter.onNext(serverCategories);
                                emitter.onComplete();
                                // Saving happens after onComplete, so the subscriber receives the
                                // list before it is stored.
                                database.saveCategories(serverCategories);
                            }, emitter::onError);
                }

            }, error -> {
                // A failed database read follows the same connectivity split: offline gives
                // NO_SERVER_CONNECTION, online fetches from the server.
                if (!networkManager.isConnectedOrConnecting()) {
                    emitter.onError(new Throwable("NO_SERVER_CONNECTION"));
                } else {
                    apiClient.getCategories(appVersion, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                            .subscribe(serverCategories -> {
                                emitter.onNext(serverCategories);
                                emitter.onComplete();
                                database.saveCategories(serverCategories);
                            }, emitter::onError);
                }
            });
        });
    }
}
