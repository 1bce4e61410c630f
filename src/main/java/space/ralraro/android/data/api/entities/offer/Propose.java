/*
 * Holds the same flag and four display strings as the other offer blocks plus an integer interval,
 * all mapped from JSON by Gson and carried between components as a Parcelable. writeToParcel and
 * the Parcel constructor move the six fields in one shared order.
 */
package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Propose implements Parcelable {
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
    /**
     * Mapped from the "interval" key. Because Gson builds this class through the empty
     * constructor, a missing key leaves it 0.
     */
    @SerializedName("interval")
    public int interval;

    public Propose() {
    }

    public String getDisplay() {
        return display;
    }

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
        // The interval is written last, as a four-byte int after the strings, and the constructor
        // reads it last. If a new field is placed before it in only one of the two methods,
        // interval and everything after it is read from the wrong bytes.
        dest.writeInt(this.interval);
    }

    public Propose(Parcel in) {
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
        this.interval = in.readInt();
    }

    public static final Parcelable.Creator<Propose> CREATOR = new Parcelable.Creator<Propose>() {
        @Override
        public Propose createFromParcel(Parcel source) {
            return new Propose(source);
        }

        @Override
        public Propose[] newArray(int size) {
            return new Propose[size];
        }
    };
}
