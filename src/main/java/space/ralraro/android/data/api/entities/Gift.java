package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

/**
 * A gift as the server sends it; the paths are relative to the base URL.
 */
public class Gift {
    @SerializedName("id")
    public long id;

    @SerializedName("name")
    public String name;

    // image, gif, video, html or advertisement
    @SerializedName("type")
    public String type;

    @SerializedName("preview")
    public String previewPath;

    @SerializedName("original")
    public String originalPath;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
