/*
 * Holds a flag, a source string and an integer interval mapped from JSON by Gson, and carries them
 * between components as a Parcelable. No constructor takes plain values, so instances come from
 * Gson or from CREATOR reading a Parcel.
 */
package space.ralraro.android.data.api.entities.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OfferMain implements Parcelable {
    @SerializedName("active")
    public boolean active;
    @SerializedName("source")
    public String source;
    @SerializedName("interval")
    public int interval;

    /**
     * Reads the byte, string and int in the order writeToParcel writes them. Any non-zero byte
     * becomes true.
     */
    public OfferMain(Parcel parcel) {
        active = parcel.readByte() != 0;
        source = parcel.readString();
        interval = parcel.readInt();
    }

    public int getInterval() {
        return interval;
    }

    public String getSource() {
        return source;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The literal 0 is a constant that fits in a byte, so the conditional expression has type
        // byte and no cast is needed on that branch.
        dest.writeByte(active ? (byte) 1 : 0);
        dest.writeString(source);
        dest.writeInt(interval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OfferMain> CREATOR = new Parcelable.Creator<OfferMain>() {
        @Override
        public OfferMain createFromParcel(Parcel source) {
            return new OfferMain(source);
        }

        @Override
        public OfferMain[] newArray(int size) {
            return new OfferMain[size];
        }
    };
}
