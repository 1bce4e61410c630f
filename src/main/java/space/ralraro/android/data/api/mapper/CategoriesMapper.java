/*
 * Converts a category list response from the API into domain Category objects. It returns null
 * rather than an empty list when the response is missing or marked unsuccessful.
 */
package space.ralraro.android.data.api.mapper;

import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.data.api.entities.ApiResponse;
import space.ralraro.android.data.api.entities.CategoriesResponse;
import space.ralraro.android.domain.model.Category;

public class CategoriesMapper {
    public List<Category> toCategories(ApiResponse<CategoriesResponse> value) {
        if (value == null || !value.isSuccess()) {
            return null;
        }
        List<Category> categories = new ArrayList<>();
        // Each API category becomes one domain Category holding only its id and name, in the
        // response's order. An empty category list gives an empty list.
        for (space.ralraro.android.data.api.entities.Category category : value.getResult().getCategories()) {
            categories.add(new Category(category.getCategoryId(), category.getCategoryName()));
        }
        return categories;
    }
}
