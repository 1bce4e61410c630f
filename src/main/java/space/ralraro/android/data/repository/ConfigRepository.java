/*
 * Returns the Config last stored in Preferences as a one-item Observable, failing with UNKNOWN
 * when none is stored.
 */
package space.ralraro.android.data.repository;

import android.content.Context;

import io.reactivex.Observable;

import space.ralraro.android.data.Preferences;
import space.ralraro.android.domain.model.Config;

public class ConfigRepository implements space.ralraro.android.domain.repository.ConfigRepository {

    private Context context;

    public ConfigRepository(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Config> getConfig(String appId, String deviceId) {
        return Observable.create(emitter -> {
            // The stored object is read again on each subscription rather than kept in this
            // repository.
            Config config = Preferences.getObject(context, "PREFERENCE_CONFIG_KEY", Config.class);
            if (config != null) {
                emitter.onNext(config);
                emitter.onComplete();
            } else {
                emitter.onError(new Throwable("UNKNOWN"));
            }
        });
    }
}
