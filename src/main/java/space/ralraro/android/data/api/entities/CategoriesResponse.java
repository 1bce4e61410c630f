/*
 * The result type of getAllCategories. It holds the categories array under the list key, or null
 * if that key is absent.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoriesResponse {
    @SerializedName("list")
    public List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
