package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Emits a list of gifts for a user ID. The gifts come from PresentRepository.loadPopularGifts.
 */
public class GetReceivedPresents extends UseCase<List<Gift>, GetReceivedPresents.Params> {
    public final PresentRepository presentRepository;

    public GetReceivedPresents(Scheduler threadExecutor,
                               Scheduler postExecutionThread,
                               PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(GetReceivedPresents.Params params) {
        // Only userId is forwarded, and no paging values are sent.
        return presentRepository.loadPopularGifts(
                GetReceivedPresents.Params.getUserId(params)
        );
    }

    /**
     * Immutable input holding an int user ID.
     */
    public static final class Params {

        public final int userId;

        public Params(int userId) {
            this.userId = userId;
        }

        public static int getUserId(Params params) {
            return params.userId;
        }
    }
}
