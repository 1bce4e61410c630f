package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import space.ralraro.android.domain.repository.DeepLinkRepository;

/**
 * Asks DeepLinkRepository for a deep link to a present and emits it as a String. The link is built
 * from the present ID, the sender and receiver names and the message.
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
        // senderName and receiverName would still compile, because both are Strings.
        return deepLinkRepository.createDeepLink(
                GeneratePresentDeepLink.Params.getPresentId(params),
                GeneratePresentDeepLink.Params.getSenderName(params),
                GeneratePresentDeepLink.Params.getReceiverName(params),
                GeneratePresentDeepLink.Params.getMessage(params)
        );
    }

    /**
     * Immutable input for one call. All four fields are forwarded to the repository unchanged.
     */
    public static final class Params {

        public final long presentId;
        public final String senderName;
        public final String receiverName;
        public final String message;

        public Params(
                long presentId,
                String senderName,
                String receiverName,
                String message) {
            this.presentId = presentId;
            this.senderName = senderName;
            this.receiverName = receiverName;
            this.message = message;
        }

        /**
         * The static getters read the fields directly. Passing a null params throws
         * NullPointerException.
         */
        public static long getPresentId(Params params) {
            return params.presentId;
        }

        public static String getSenderName(Params params) {
            return params.senderName;
        }

        public static String getReceiverName(Params params) {
            return params.receiverName;
        }

        public static String getMessage(Params params) {
            return params.message;
        }
    }
}
