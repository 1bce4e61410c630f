package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Offer page shown on the settings screen.
 */
public class Settings implements Parcelable {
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

    public String getHeight() {
        return height;
    }

    public String getSource() {
        return source;
    }

    public String getWidth() {
        return width;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.display);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.source);
    }

    public Settings(Parcel in) {
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };
}
