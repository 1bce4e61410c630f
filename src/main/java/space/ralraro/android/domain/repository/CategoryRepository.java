/*
 * Reactive source of the category list, requested for a given application version string.
 */
package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.domain.model.Category;

public interface CategoryRepository {

    Observable<List<Category>> getCategories(String appVersion);

}
