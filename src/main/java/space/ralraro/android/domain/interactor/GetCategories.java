package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.repository.CategoryRepository;

/**
 * Loads the category list for the app version from CategoryRepository.
 */
public class GetCategories extends UseCase<List<Category>, GetCategories.Params> {
    public final CategoryRepository categoryRepository;

    public GetCategories(Scheduler threadExecutor,
                         Scheduler postExecutionThread,
                         CategoryRepository categoryRepository) {
        super(threadExecutor, postExecutionThread);
        this.categoryRepository = categoryRepository;
    }

    @Override
    public Observable<List<Category>> buildObservable(GetCategories.Params params) {
        // The app version is passed through unchecked, so any null or empty handling is left to the
        // repository.
        return categoryRepository.getCategories(
                GetCategories.Params.getAppVersion(params)
        );
    }

    /**
     * Immutable input holding only the app version.
     */
    public static final class Params {

        public final String appVersion;

        public Params(String appVersion) {
            this.appVersion = appVersion;
        }

        public static String getAppVersion(GetCategories.Params params) {
            return params.appVersion;
        }
    }
}
