/*
 * Holds an active flag, a source string and an integer interval for the VK block, filled by Gson
 * from the matching JSON keys and carried across components as a Parcelable. The Parcel
 * constructor is the only constructor, so objects are made by Gson or by CREATOR.
 */
package space.ralraro.android.data.api.entities.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Возможность поставить лайк и вступить в ВК
 */

public class OfferVK implements Parcelable {
    @SerializedName("active")
    public boolean active;
    @SerializedName("source")
    public String source;
    @SerializedName("interval")
    public int interval;

    /**
     * Mirrors writeToParcel field for field: a byte for the flag, where any non-zero value is
     * true, then the source string, then the interval int.
     */
    public OfferVK(Parcel parcel) {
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
        // Keep this order (flag, source, interval) in step with the constructor above. A Parcel is
        // read strictly by position, not by name.
        dest.writeByte(active ? (byte) 1 : 0);
        dest.writeString(source);
        dest.writeInt(interval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OfferVK> CREATOR = new Parcelable.Creator<OfferVK>() {
        @Override
        public OfferVK createFromParcel(Parcel source) {
            return new OfferVK(source);
        }

        @Override
        public OfferVK[] newArray(int size) {
            return new OfferVK[size];
        }
    };
}
