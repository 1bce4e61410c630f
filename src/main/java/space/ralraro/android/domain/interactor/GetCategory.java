package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.PresentRepository;

/**
 * Loads one page of gifts in a category from PresentRepository. The page is chosen by offset and
 * limit and sent with the app version.
 */
public class GetCategory extends UseCase<List<Gift>, GetCategory.Params> {
    public final PresentRepository presentRepository;

    public GetCategory(Scheduler threadExecutor,
                       Scheduler postExecutionThread,
                       PresentRepository presentRepository) {
        super(threadExecutor, postExecutionThread);
        this.presentRepository = presentRepository;
    }

    @Override
    public Observable<List<Gift>> buildObservable(GetCategory.Params params) {
        // The argument order must stay categoryId, offset, limit, appVersion. Swapping the int
        // arguments would still compile.
        return presentRepository.loadGiftsByCategory(
                GetCategory.Params.getCategoryId(params),
                GetCategory.Params.getOffset(params),
                GetCategory.Params.getLimit(params),
                GetCategory.Params.getAppVersion(params)
        );
    }

    /**
     * Immutable paging input. No range checks are made on offset or limit, and no check on
     * appVersion.
     */
    public static final class Params {

        public final int categoryId;
        public final int offset;
        public final int limit;
        public final String appVersion;

        public Params(int categoryId,
                      int offset,
                      int limit,
                      String appVersion) {
            this.categoryId = categoryId;
            this.offset = offset;
            this.limit = limit;
            this.appVersion = appVersion;
        }

        public static int getCategoryId(Params params) {
            return params.categoryId;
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
