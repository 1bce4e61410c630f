/*
 * Sends a used-present event to AnalyticsRepository.trackEvent with the present ID and the device
 * ID, and emits the String that call returns. UseCase.execute supplies the threading and the
 * observer.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.repository.AnalyticsRepository;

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
        // presentId is a long and deviceId is a String, matching the trackEvent parameter order.
        return analyticsRepository.trackEvent(
                SetPresentAsUsed.Params.getPresentId(params),
                SetPresentAsUsed.Params.getDeviceId(params)
        );
    }

    /**
     * Immutable input. deviceId is not checked for null.
     */
    public static final class Params {

        /**
         * presentId is a primitive long, so it can never be null and the full 64-bit ID is passed
         * to trackEvent.
         */
        public final long presentId;
        public final String deviceId;

        public Params(long presentId, String deviceId) {
            this.presentId = presentId;
            this.deviceId = deviceId;
        }

        /**
         * Static accessor that takes the Params as an argument. A null Params throws
         * NullPointerException.
         */
        public static long getPresentId(Params params) {
            return params.presentId;
        }

        public static String getDeviceId(Params params) {
            return params.deviceId;
        }
    }
}
