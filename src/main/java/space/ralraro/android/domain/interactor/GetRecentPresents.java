/*
 * Builds the recent-gifts query for UseCase.execute, which subscribes the caller's observer on the
 * given Schedulers. The only input is the limit held in Params.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Emits a list of gifts from PresentRepository.getRecentGifts, capped by the limit value given.
 */
public class GetRecentPresents extends UseCase<List<Gift>, GetRecentPresents.Params> {
    public final PresentRepository presentRepository;

    public GetRecentPresents(Scheduler threadExecutor,
                             Scheduler postExecutionThread,
                             PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(GetRecentPresents.Params params) {
        // No check is made on limit here. For example, new Params(0) passes 0 to getRecentGifts
        // unchanged.
        return presentRepository.getRecentGifts(
                GetRecentPresents.Params.getLimit(params)
        );
    }

    public static final class Params {

        /**
         * The field is final, so one Params instance can be reused across executions with the same
         * limit.
         */
        public final int limit;

        public Params(int limit) {
            this.limit = limit;
        }

        public static int getLimit(Params params) {
            return params.limit;
        }
    }
}
