package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

public interface AnalyticsRepository {
    /**
     * The timestamp is supplied by the caller, not taken at call time.
     */
    Observable<String> trackEvent(long timestamp, String eventName);
}
