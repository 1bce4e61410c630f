package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.repository.DeepLinkRepository;

/**
 * Asks DeepLinkRepository for a deep link to a present and emits it as a String. The link is made
 * for the present ID, this device, the app version and the network it is sent to.
 */
public class GeneratePresentDeepLink extends UseCase<String, GeneratePresentDeepLink.Params> {
    public final DeepLinkRepository deepLinkRepository;

    public GeneratePresentDeepLink(Scheduler threadExecutor,
                                   Scheduler postExecutionThread,
                                   DeepLinkRepository deepLinkRepository) {
        super(threadExecutor, postExecutionThread);
        this.deepLinkRepository = deepLinkRepository;
    }

    @Override
    public Observable<String> buildObservable(GeneratePresentDeepLink.Params params) {
        // The arguments are passed in the order the repository method declares them. Swapping
        // deviceId and appVersion would still compile, because both are Strings.
        return deepLinkRepository.createDeepLink(
                GeneratePresentDeepLink.Params.getPresentId(params),
                GeneratePresentDeepLink.Params.getDeviceId(params),
                GeneratePresentDeepLink.Params.getAppVersion(params),
                GeneratePresentDeepLink.Params.getNetType(params)
        );
    }

    /**
     * Immutable input for one call. All four fields are forwarded to the repository unchanged.
     */
    public static final class Params {

        public final long presentId;
        public final String deviceId;
        public final String appVersion;
        public final String netType;

        public Params(
                long presentId,
                String deviceId,
                String appVersion,
                String netType) {
            this.presentId = presentId;
            this.deviceId = deviceId;
            this.appVersion = appVersion;
            this.netType = netType;
        }

        /**
         * The static getters read the fields directly. Passing a null params throws
         * NullPointerException.
         */
        public static long getPresentId(Params params) {
            return params.presentId;
        }

        public static String getDeviceId(Params params) {
            return params.deviceId;
        }

        public static String getAppVersion(Params params) {
            return params.appVersion;
        }

        public static String getNetType(Params params) {
            return params.netType;
        }
    }
}
