package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.repository.ConfigRepository;

/**
 * Loads the Config for an app ID and a device ID from ConfigRepository.
 */
public class GetConfig extends UseCase<Config, GetConfig.Params> {
    public final ConfigRepository configRepository;

    public GetConfig(Scheduler threadExecutor,
                     Scheduler postExecutionThread,
                     ConfigRepository configRepository) {
        super(threadExecutor, postExecutionThread);
        this.configRepository = configRepository;
    }

    @Override
    public Observable<Config> buildObservable(GetConfig.Params params) {
        // appId and deviceId are both Strings, so swapping them would still compile. Keep the
        // order the same as the repository signature.
        return configRepository.getConfig(
                GetConfig.Params.getAppId(params),
                GetConfig.Params.getDeviceId(params)
        );
    }

    /**
     * Immutable input. Both values are passed through unchecked.
     */
    public static final class Params {

        public final String appId;
        public final String deviceId;

        public Params(String appId,
                      String deviceId) {
            this.appId = appId;
            this.deviceId = deviceId;
        }

        public static String getAppId(Params params) {
            return params.appId;
        }

        public static String getDeviceId(Params params) {
            return params.deviceId;
        }


    }
}
