/*
 * One category from the server. Its id is the number getGiftsByCategory takes as its c parameter.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("id")
    public int categoryId;

    @SerializedName("name")
    public String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
