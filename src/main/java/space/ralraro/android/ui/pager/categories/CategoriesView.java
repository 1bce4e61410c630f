/*
 * Lists the UI operations the categories presenter can request: navigation, list rendering, and
 * progress or refresh state, in addition to the network-error calls inherited from NetworkView.
 */
package space.ralraro.android.ui.pager.categories;

import java.util.List;

import space.ralraro.android.domain.model.Category;
import space.ralraro.android.ui.NetworkView;

public interface CategoriesView extends NetworkView {
    void showUpdateApp();
    void hideRefreshing();
    void showTopPage();
    void showSearchPage();
    void showCategory(Category category);
    void clearCategories();
    void showProgress();
    void hideProgress();
    void showCategories(List<Category> categories);
}
