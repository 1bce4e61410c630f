package space.ralraro.android.domain.interactor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.repository.CategoryRepository;

/**
 * Loads the category list for a given language from CategoryRepository.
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
        // The language is passed through unchecked, so any null or empty handling is left to the
        // repository.
        return categoryRepository.getCategories(
                GetCategories.Params.getLanguage(params)
        );
    }

    /**
     * Immutable input holding only the language.
     */
    public static final class Params {

        public final String language;

        public Params(String language) {
            this.language = language;
        }

        public static String getLanguage(GetCategories.Params params) {
            return params.language;
        }
    }
}
