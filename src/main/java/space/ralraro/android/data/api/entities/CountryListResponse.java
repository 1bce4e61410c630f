/*
 * The result type of getCountries, holding the Country entries under the list key.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryListResponse {
    @SerializedName("list")
    public List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}
