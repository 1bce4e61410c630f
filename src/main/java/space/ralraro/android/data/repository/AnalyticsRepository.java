/*
 * Sends a gift status update for a present and device to the server, adding the current language
 * and country, and exposes the single result as an Observable.
 */
package space.ralraro.android.data.repository;

import io.reactivex.Observable;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.data.api.client.ApiClient;

public class AnalyticsRepository implements space.ralraro.android.domain.repository.AnalyticsRepository {

    @Override
    public Observable<String> trackEvent(long presentId, String deviceId) {

        return Observable.create(emitter -> {
            ApiClient.getInstance()
                    .updateGiftStatus(
                            presentId,
                            deviceId,
                            GiftsApplication.localeManager.getLanguage(),
                            GiftsApplication.localeManager.getCountry()
                    )
                    .subscribe(result -> {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }, throwable -> {
                        // The server's throwable is discarded, so subscribers only ever see the
                        // message UNKNOWN.
                        emitter.onError(new Throwable("UNKNOWN"));
                    });
        });
    }
}
