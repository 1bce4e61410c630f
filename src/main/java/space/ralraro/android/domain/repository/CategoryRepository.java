package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.domain.model.Category;

public interface CategoryRepository {

    /**
     * categoryType selects which category list is returned.
     */
    Observable<List<Category>> getCategories(String categoryType);

}
