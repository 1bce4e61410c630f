/*
 * Maps Search.Params onto the repository search call. UseCase.execute applies the Schedulers,
 * subscribes the observer and keeps it so that dispose can cancel it.
 */
package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Searches gifts by a query string with paging and the app version, through
 * PresentRepository.searchGifts.
 */
public class Search extends UseCase<List<Gift>, Search.Params> {
    public final PresentRepository presentRepository;

    public Search(Scheduler threadExecutor,
                  Scheduler postExecutionThread,
                  PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(Search.Params params) {
        // The argument order must stay query, offset, limit, appVersion. query and appVersion are
        // both Strings, so swapping them would still compile.
        return presentRepository.searchGifts(
                Search.Params.getQuery(params),
                Search.Params.getOffset(params),
                Search.Params.getLimit(params),
                Search.Params.getAppVersion(params)
        );
    }

    /**
     * Immutable input for one page of results. No field is checked, so a null or empty query, a
     * negative offset or a zero limit reaches the repository unchanged.
     */
    public static final class Params {

        public final String query;
        public final int offset;
        public final int limit;
        public final String appVersion;

        /**
         * The parameter order matches the fields. For example, new Params("cake", 40, 20, v) asks
         * for the query cake with offset 40 and limit 20.
         */
        public Params(
                String query,
                int offset,
                int limit,
                String appVersion) {
            this.query = query;
            this.offset = offset;
            this.limit = limit;
            this.appVersion = appVersion;
        }

        /**
         * These getters are static, so they take the Params as an argument and throw
         * NullPointerException if it is null.
         */
        public static String getQuery(Params params) {
            return params.query;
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
