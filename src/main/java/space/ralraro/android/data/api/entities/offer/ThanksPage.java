/*
 * Holds the thanks page block: an active flag and display, width, height and source strings taken
 * from JSON by Gson, and copied through a Parcel as a Parcelable. writeToParcel and the Parcel
 * constructor handle all five fields in the same order.
 */
package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ThanksPage implements Parcelable {
    @SerializedName("active")
    public boolean active;
    @SerializedName("display")
    public String display;
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("source")
    public String source;

    public ThanksPage() {
    }

    /**
     * Only source has a getter. Code that needs active, display, width or height reads the public
     * fields directly.
     */
    public String getSource() {
        return source;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a byte, then the strings in the order display, width, height, source.
        // The constructor below reads them in that order.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.display);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.source);
    }

    public ThanksPage(Parcel in) {
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<ThanksPage> CREATOR = new Parcelable.Creator<ThanksPage>() {
        @Override
        public ThanksPage createFromParcel(Parcel source) {
            return new ThanksPage(source);
        }

        @Override
        public ThanksPage[] newArray(int size) {
            return new ThanksPage[size];
        }
    };
}
