package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Main offer page, the subscription page; its interval is the delay of the subscription prompt.
 */
public class Main implements Parcelable {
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
    @SerializedName("interval")
    public int interval;

    public String getHeight() {
        return height;
    }

    public int getInterval() {
        return interval;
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
        dest.writeInt(this.interval);
    }

    public Main(Parcel in) {
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
        this.interval = in.readInt();
    }

    public static final Parcelable.Creator<Main> CREATOR = new Parcelable.Creator<Main>() {
        @Override
        public Main createFromParcel(Parcel source) {
            return new Main(source);
        }

        @Override
        public Main[] newArray(int size) {
            return new Main[size];
        }
    };
}
