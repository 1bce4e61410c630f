package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.repository.AnalyticsRepository;

/**
 * Reports through AnalyticsRepository.trackEvent that a present was used, and emits the String
 * result.
 */
public class SetPresentAsUsed extends UseCase<String, SetPresentAsUsed.Params> {
    public final AnalyticsRepository analyticsRepository;

    public SetPresentAsUsed(Scheduler threadExecutor,
                            Scheduler postExecutionThread,
                            AnalyticsRepository analyticsRepository) {
        super(threadExecutor, postExecutionThread);
        this.analyticsRepository = analyticsRepository;
    }

    @Override
    public Observable<String> buildObservable(SetPresentAsUsed.Params params) {
        // presentId is a long and userId is a String, matching the trackEvent parameter order.
        return analyticsRepository.trackEvent(
                SetPresentAsUsed.Params.getPresentId(params),
                SetPresentAsUsed.Params.getUserId(params)
        );
    }

    /**
     * Immutable input. userId is not checked for null.
     */
    public static final class Params {

        public final long presentId;
        public final String userId;

        public Params(long presentId, String userId) {
            this.presentId = presentId;
            this.userId = userId;
        }

        public static long getPresentId(Params params) {
            return params.presentId;
        }

        public static String getUserId(Params params) {
            return params.userId;
        }
    }
}
