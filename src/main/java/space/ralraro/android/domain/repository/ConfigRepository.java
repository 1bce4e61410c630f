package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import space.ralraro.android.domain.model.Config;

public interface ConfigRepository {

    /**
     * configV is the value held in Config.getConfigV.
     */
    Observable<Config> getConfig(String packageName, String configV);

}
