/*
 * Holds one display block read from JSON by Gson: an on/off flag plus display, width, height and
 * source strings, each matched to its JSON key by @SerializedName. The no-argument constructor is
 * the one Gson can use, so keys absent from the JSON leave false or null. The Parcel constructor
 * and writeToParcel let the block pass between Android components and must mirror each other field
 * for field.
 */
package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfirmShowAdAfter implements Parcelable {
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

    public ConfirmShowAdAfter() {
    }

    public String getDisplay() {
        return display;
    }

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
        // The flag travels as a single byte, 1 or 0, and the Parcel constructor turns any non-zero
        // byte back into true. The four strings follow in a fixed order that the constructor reads
        // in the same order, because a Parcel keeps no field names.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.display);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.source);
    }

    public ConfirmShowAdAfter(Parcel in) {
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<ConfirmShowAdAfter> CREATOR = new Parcelable.Creator<ConfirmShowAdAfter>() {
        @Override
        public ConfirmShowAdAfter createFromParcel(Parcel source) {
            return new ConfirmShowAdAfter(source);
        }

        @Override
        public ConfirmShowAdAfter[] newArray(int size) {
            return new ConfirmShowAdAfter[size];
        }
    };
}
