/*
 * Reactive source of the Config for an application id and a device id.
 */
package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import space.ralraro.android.domain.model.Config;

public interface ConfigRepository {

    Observable<Config> getConfig(String appId, String deviceId);

}
