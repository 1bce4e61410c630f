/*
 * Declares the actions the categories view forwards to its presenter, plus start and stop hooks
 * tied to the view's lifecycle.
 */
package space.ralraro.android.ui.pager.categories;

import space.ralraro.android.domain.model.Category;
import space.ralraro.android.ui.NetworkPresenter;

public interface CategoriesPresenter extends NetworkPresenter {
    void loadCategories();
    void onCategoryClick(int position, Category category);
    void onBackToTop();
    void onSearchClick();

    void onStart();
    void onStop();
}
