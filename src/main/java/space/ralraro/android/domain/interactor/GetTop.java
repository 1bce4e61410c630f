package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Loads ranked gifts for a period string from PresentRepository.loadGiftsByType, paged by offset
 * and limit.
 */
public class GetTop extends UseCase<List<Gift>, GetTop.Params> {
    public final PresentRepository presentRepository;

    public GetTop(Scheduler threadExecutor,
                         Scheduler postExecutionThread,
                         PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(GetTop.Params params) {
        // The argument order must stay offset, limit, period. Swapping the two ints would still
        // compile.
        return presentRepository.loadGiftsByType(
                GetTop.Params.getOffset(params),
                GetTop.Params.getLimit(params),
                GetTop.Params.getPeriod(params)
        );
    }

    /**
     * Immutable paging input. Values are not range-checked.
     */
    public static final class Params {

        public final int offset;
        public final int limit;
        public final String period;

        public Params(int offset, int limit, String period) {
            this.offset = offset;
            this.limit = limit;
            this.period = period;
        }

        public static int getOffset(Params params) {
            return params.offset;
        }

        public static int getLimit(Params params) {
            return params.limit;
        }

        public static String getPeriod(Params params) {
            return params.period;
        }
    }
}
