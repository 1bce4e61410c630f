/*
 * A name and code pair. toString returns only the name, so widgets that draw items through
 * toString, such as ArrayAdapter, show the name.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class Country {

    public Country(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    @SerializedName("name")
    public String countryName;

    @SerializedName("code")
    public String countryCode;

    public String getCode() {
        return countryCode;
    }

    @Override
    public String toString() {
        return countryName;
    }
}
