/*
 * A language name and code pair, built the same way as Country. toString returns the name, so list
 * widgets display it.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

public class Language {

    public Language(String languageName, String languageCode) {
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    @SerializedName("name")
    public String languageName;

    @SerializedName("code")
    public String languageCode;

    public String getCode() {
        return languageCode;
    }

    @Override
    public String toString() {
        return languageName;
    }
}
