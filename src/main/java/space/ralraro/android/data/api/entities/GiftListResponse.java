/*
 * A page of gifts returned by the top, category and search calls. The list sits under list, and
 * position and length are ints that read 0 when missing.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftListResponse {
    @SerializedName("list")
    public List<Gift> gifts;

    @SerializedName("position")
    public int position;

    @SerializedName("length")
    public int length;

    public List<Gift> getGifts() {
        return gifts;
    }

    public int getLength() {
        return length;
    }

    public int getPosition() {
        return position;
    }
}
