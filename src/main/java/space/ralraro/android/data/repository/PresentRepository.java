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
 * Domain repository backed by a local database for saved gifts and the API client for remote
 * lists, each call wrapped in an Observable that emits once.
 */
public class PresentRepository implements space.ralraro.android.domain.repository.PresentRepository {

    public final DatabaseManager database;
    public final ApiClient apiClient = ApiClient.getInstance();
    public NetworkManager networkManager;


    /**
     * The context is used both for the database helper and for checking connectivity, so it should
     * outlive the repository.
     */
    public PresentRepository(Context context) {
        database = new DbHelper(context);
        networkManager = new NetworkManager(context);
    }



    @Override
    public Observable<String> getShareLink(Gift gift) {
        // Saves the gift as recent; the save runs only when the Observable is subscribed.
        return Observable.create(subscriber -> saveGiftLocally(gift, subscriber));
    }

    @Override
    public Observable<List<Gift>> loadGiftsPage(int pageNumber) {
        return database.getRecentGifts(pageNumber);
    }

    @Override
    public Observable<List<Gift>> loadPopularGifts(int pageNumber) {
        return database.getReceivedGifts(pageNumber);
    }

    @Override
    public Observable<String> getGiftLink(Gift gift) {
        // Despite the method name, this saves the gift as received (DbHelper.deleteGift) and emits
        // "Ok".
        return Observable.create(subscriber -> deleteGiftLocally(gift, subscriber));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> searchGifts(
            final String text,
            final int pageNumber,
            final int pageSize,
            final String os
    ) {
        return Observable.create(subscriber -> searchGiftsRemotely(text, pageNumber, pageSize, os, subscriber));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> loadGiftsByType(final int type, final int pageNumber, final String sort) {
        return Observable.create(subscriber -> loadGiftsRemotely(type, pageNumber, sort, subscriber));
    }

    @SuppressLint("CheckResult")
    @Override
    public Observable<List<Gift>> loadGiftsByCategory(final int type, final int pageNumber, final int pageSize, final String language) {
        return Observable.create(subscriber -> fetchGiftsFromServer(type, pageNumber, pageSize, language, subscriber));
    }

    /**
     * Загрузка подарков с сервера
     */
    private void fetchGiftsFromServer(int type, int pageNumber, int pageSize,
                                      String sort, ObservableEmitter<List<Gift>> subscriber) throws Exception {
        // Offline is reported as an error with the message NO_SERVER_CONNECTION, so subscribers
        // get no empty list and no completion.
        if (!networkManager.isConnectedOrConnecting()) {
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            // The sort parameter is passed to the API as the sort argument, and language and
            // country come from the application locale manager on each call.
            apiClient.getGiftList(type, pageNumber, pageSize, sort, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(response -> {
                        // Emits the whole server page as one item and then completes, so
                        // subscribers never get partial pages.
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }
    /**
     * Выполненение метода удаления подарка из БД
     */
    private void deleteGiftLocally(Gift gift, ObservableEmitter<String> subscriber) throws Exception {
        // Any exception from the database propagates through Observable.create as an error, so
        // "Ok" is emitted only after a successful delete.
        database.deleteGift(gift);
        subscriber.onNext("Ok");
        subscriber.onComplete();
    }
    /**
     * Выполненение метода сохранения данных в БД
     *
     */
    private void saveGiftLocally(Gift gift, ObservableEmitter<String> subscriber) throws Exception {
        // Same pattern as delete: "Ok" follows only if saveGift returns normally.
        database.saveGift(gift);
        subscriber.onNext("Ok");
        subscriber.onComplete();
    }

    /**
     * Удаленный поиск подарков
     */
    private void searchGiftsRemotely(
            String text, int pageNumber, int pageSize, String os,
            ObservableEmitter<List<Gift>> subscriber
    ) throws Exception {
        // Checked before the request, so an offline search fails at once without calling the API.
        if (!networkManager.isConnectedOrConnecting()) {
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            // The inner subscription is not tied to the outer emitter, so disposing the outer
            // Observable does not cancel the request.
            apiClient.searchGifts(text, pageNumber, pageSize, os, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(giftList -> {
                        subscriber.onNext(giftList);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }

    /**
     * Загрузка подарков с сервера
     */
    private void loadGiftsRemotely(int type, int pageNumber, String sort,
                                   ObservableEmitter<List<Gift>> subscriber) throws Exception {
        if (!networkManager.isConnectedOrConnecting()) {
            subscriber.tryOnError(new Throwable("NO_SERVER_CONNECTION"));
        } else {
            // Unlike fetchGiftsFromServer, this passes no page size, and the server side decides
            // it.
            apiClient.getGiftListPaged(type, pageNumber, sort, GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                    .subscribe(response -> {
                        subscriber.onNext(response);
                        subscriber.onComplete();
                    }, subscriber::tryOnError);
        }
    }

}
