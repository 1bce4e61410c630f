package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.repository.ConfigRepository;

/**
 * Loads the Config for an app ID and a platform from ConfigRepository.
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
        // appId and platform are both Strings, so swapping them would still compile. Keep the
        // order the same as the repository signature.
        return configRepository.getConfig(
                GetConfig.Params.getAppId(params),
                GetConfig.Params.getPlatform(params)
        );
    }

    /**
     * Immutable input. Both values are passed through unchecked.
     */
    public static final class Params {

        public final String appId;
        public final String platform;

        public Params(String appId,
                      String platform) {
            this.appId = appId;
            this.platform = platform;
        }

        public static String getAppId(Params params) {
            return params.appId;
        }

        public static String getPlatform(Params params) {
            return params.platform;
        }


    }
}
