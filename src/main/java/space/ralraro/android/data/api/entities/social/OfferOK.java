/*
 * Holds an active flag, a source string and an integer interval for the Odnoklassniki block,
 * matched to JSON keys by Gson and passed between components as a Parcelable. Objects come from
 * Gson or from CREATOR, since the only constructor shown reads a Parcel.
 */
package space.ralraro.android.data.api.entities.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Возможность вступить в Одноклассники
 */

public class OfferOK implements Parcelable {
    @SerializedName("active")
    public boolean active;
    @SerializedName("source")
    public String source;
    @SerializedName("interval")
    public int interval;

    /**
     * Reads three values in the same order writeToParcel writes them: the flag as one byte, where
     * non-zero means true, then source, then interval. Changing the order in one method alone
     * would misread the data.
     */
    public OfferOK(Parcel parcel) {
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
        // Writes 1 or 0 as the flag byte, then source, which may be null, then interval as an int.
        dest.writeByte(active ? (byte) 1 : 0);
        dest.writeString(source);
        dest.writeInt(interval);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OfferOK> CREATOR = new Parcelable.Creator<OfferOK>() {
        @Override
        public OfferOK createFromParcel(Parcel source) {
            return new OfferOK(source);
        }

        @Override
        public OfferOK[] newArray(int size) {
            return new OfferOK[size];
        }
    };
}
