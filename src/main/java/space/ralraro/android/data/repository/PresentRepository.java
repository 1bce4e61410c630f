/*
 * Implements the domain gift repository by combining a local database, a remote API client and a
 * network check. Saves and the recent and received reads go to the DatabaseManager. Search,
 * top-gift and category loads reach the API client only after the NetworkManager reports a
 * connection. Each save and remote call is wrapped in Observable.create, so the work starts once
 * per subscription and ends as one value followed by completion, or as one error.
 */
package space.ralraro.android.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.domain.database.DatabaseManager;
import space.ralraro.android.domain.model.Gift;

/**
 * The class has the same simple name as the domain interface it implements, so that interface is
 * written with its full package name.
 */
public class PresentRepository implements space.ralraro.android.domain.repository.PresentRepository {

    /**
     * Backed by a DbHelper built from the constructor's Context; it serves both saves and both
     * local reads.
     */
    public final DatabaseManager database;
    /**
     * Fetched once from ApiClient.getInstance() when the repository is built, not per request.
     */
    public final ApiClient apiClient = ApiClient.getInstance();
    /**
     * Public and not final, so it can be reassigned after construction; every remote load checks
     * it before any request.
     */
    public NetworkManager networkManager;


    /**
     * The same Context feeds both the database helper and the network check; no field keeps the
     * Context itself.
     */
    public PresentRepository(Context context) {
        database = new DbHelper(context);
        networkManager = new NetworkManager(context);
    }



    @Override
    public Observable<String> saveRecentGift(Gift gift) {
        // The save runs only when the Observable is subscribed.
        return Observable.create(subscriber -> saveRecentGiftLocally(gift, subscriber));
    }

    @Override
    public Observable<List<Gift>> getRecentGifts(int limit) {
        // The database's Observable is returned as is, so its scheduling and errors reach the
        // caller unchanged, unlike the saves, which this class wraps.
        return database.getRecentGifts(limit);
    }

    @Override
    public Observable<List<Gift>> getReceivedGifts(int limit) {
        return database.getReceivedGifts(limit);
    }

    @Override
    public Observable<String> saveReceivedGift(Gift gift) {
        return Observable.create(subscriber -> saveReceivedGiftLocally(gift, subscriber));
    }

    /**
     * CheckResult is suppressed because the API Observable is subscribed inside the emitter
     * callback without keeping its Disposable.
     */
    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> searchGifts(
            final String query,
            final int offset,
            final int limit,
            final String appVersion
    ) {
        // Observable.create makes this cold: subscribing twice runs the connection check and the
        // search request twice.
        return Observable.create(subscriber -> searchGiftsRemotely(query, offset, limit, appVersion, subscriber));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> loadTopGifts(final int offset, final int limit, final String appVersion) {
        return Observable.create(subscriber -> loadTopGiftsRemotely(offset, limit, appVersion, subscriber));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> loadGiftsByCategory(final int categoryId, final int offset, final int limit, final String appVersion) {
        return Observable.create(subscriber -> fetchGiftsFromServer(categoryId, offset, limit, appVersion, subscriber));
    }

    /**
     * Загрузка подарков с сервера
     */
    private void fetchGiftsFromServer(int categoryId, int offset, int limit,
                                      String appVersion, ObservableEmitter<List<Gift>> subscriber) throws Exception {
        // When offline, no request is made and the subscriber gets a Throwable whose message is
        // NO_SERVER_CONNECTION, which lets callers tell this case apart from errors raised by the
        // API call.
        if (!networkManager.isConnectedOrConnecting()) {
            // tryOnError drops the error, instead of passing it to the global RxJava error
            // handler, if the subscriber has already been disposed.
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            // Language and country come from the application locale manager on each call.
            apiClient.getCategoryGifts(categoryId, offset, limit, appVersion, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(response -> {
                        // The whole response list arrives as a single item, then the stream
                        // completes; an API failure goes to tryOnError instead, so exactly one
                        // terminal event is sent.
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }
    /**
     * Сохранение полученного подарка в БД
     */
    private void saveReceivedGiftLocally(Gift gift, ObservableEmitter<String> subscriber) throws Exception {
        // Any exception from the database propagates through Observable.create as an error, so
        // "Ok" is emitted only after a successful save.
        database.saveReceivedGift(gift);
        subscriber.onNext("Ok");
        subscriber.onComplete();
    }
    /**
     * Выполненение метода сохранения данных в БД
     *
     */
    private void saveRecentGiftLocally(Gift gift, ObservableEmitter<String> subscriber) throws Exception {
        // Same pattern: "Ok" follows only if saveRecentGift returns normally.
        database.saveRecentGift(gift);
        subscriber.onNext("Ok");
        subscriber.onComplete();
    }

    /**
     * Удаленный поиск подарков
     */
    private void searchGiftsRemotely(
            String query, int offset, int limit, String appVersion,
            ObservableEmitter<List<Gift>> subscriber
    ) throws Exception {
        // Same offline check and error message as the category load, so callers can handle the
        // three remote loads alike.
        if (!networkManager.isConnectedOrConnecting()) {
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            apiClient.searchGifts(query, offset, limit, appVersion, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(giftList -> {
                        subscriber.onNext(giftList);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }

    /**
     * Загрузка подарков с сервера
     */
    private void loadTopGiftsRemotely(int offset, int limit, String appVersion,
                                   ObservableEmitter<List<Gift>> subscriber) throws Exception {
        if (!networkManager.isConnectedOrConnecting()) {
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            // Unlike search and category loads, this request carries no filter, only paging, app
            // version and the locale values.
            apiClient.getTopGifts(offset, limit, appVersion, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(response -> {
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }

}
