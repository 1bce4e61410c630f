package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.DeepLinkRepository;

/**
 * Resolves a deep link ID to a Gift through DeepLinkRepository, sending the app version with the
 * request.
 */
public class GetPresentByDeepLinkId extends UseCase<Gift, GetPresentByDeepLinkId.Params> {
    public final DeepLinkRepository deepLinkRepository;

    public GetPresentByDeepLinkId(Scheduler threadExecutor,
                                  Scheduler postExecutionThread,
                                  DeepLinkRepository deepLinkRepository) {
        super(threadExecutor, postExecutionThread);
        this.deepLinkRepository = deepLinkRepository;
    }

    @Override
    public Observable<Gift> buildObservable(GetPresentByDeepLinkId.Params params) {
        // Both arguments are Strings, so swapping them would still compile. Keep deepLinkId first
        // and appVersion second.
        return deepLinkRepository.get(
                GetPresentByDeepLinkId.Params.getDeepLinkId(params),
                GetPresentByDeepLinkId.Params.getAppVersion(params)
        );
    }

    /**
     * Immutable input. Neither value is checked for null or empty.
     */
    public static final class Params {

        public final String deepLinkId;
        public final String appVersion;

        public Params(String deepLinkId, String appVersion) {
            this.deepLinkId = deepLinkId;
            this.appVersion = appVersion;
        }

        public static String getDeepLinkId(Params params) {
            return params.deepLinkId;
        }

        public static String getAppVersion(Params params) {
            return params.appVersion;
        }
    }
}
