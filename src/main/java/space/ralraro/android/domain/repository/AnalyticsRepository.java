/*
 * Reactive contract that records an event for a present and a device, emitting a string.
 */
package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

public interface AnalyticsRepository {
    Observable<String> trackEvent(long presentId, String deviceId);
}
