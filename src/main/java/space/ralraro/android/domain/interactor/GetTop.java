/*
 * Builds the request that UseCase.execute runs on its Schedulers. This class only maps the Params
 * fields onto the repository call.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Loads the top gifts for an app version from PresentRepository.loadTopGifts, paged by offset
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
        // The argument order must stay offset, limit, appVersion. Swapping the two ints would still
        // compile.
        return presentRepository.loadTopGifts(
                GetTop.Params.getOffset(params),
                GetTop.Params.getLimit(params),
                GetTop.Params.getAppVersion(params)
        );
    }

    /**
     * Immutable paging input. None of the three values is checked, so a negative offset, a zero
     * limit or a null appVersion passes through unchanged.
     */
    public static final class Params {

        public final int offset;
        public final int limit;
        public final String appVersion;

        /**
         * Arguments are stored in the order given. For example, new Params(20, 10, v) gives offset
         * 20 and limit 10. Because both are ints, swapping them at the call site still compiles.
         */
        public Params(int offset, int limit, String appVersion) {
            this.offset = offset;
            this.limit = limit;
            this.appVersion = appVersion;
        }

        public static int getOffset(Params params) {
            return params.offset;
        }

        public static int getLimit(Params params) {
            return params.limit;
        }

        public static String getAppVersion(Params params) {
            return params.appVersion;
        }
    }
}
