/*
 * Reactive contract that resolves a deep link id to a Gift and creates a link string for a
 * present.
 */
package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import space.ralraro.android.domain.model.Gift;

public interface DeepLinkRepository {

    Observable<Gift> get(String deepLinkId, String appVersion);

    Observable<String> createDeepLink(long presentId, String deviceId, String appVersion, String netType);
}
