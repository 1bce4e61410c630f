/*
 * Carries the same five JSON-mapped fields as the after-ad block (an active flag and display,
 * width, height and source strings), parsed by Gson through the empty constructor and moved
 * between Android components as a Parcelable. Writing and reading go through writeToParcel and the
 * Parcel constructor, which must list the fields in the same order.
 */
package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfirmShowAdBefore implements Parcelable {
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

    public ConfirmShowAdBefore() {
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
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.display);
        dest.writeString(this.width);
        dest.writeString(this.height);
        dest.writeString(this.source);
    }

    public ConfirmShowAdBefore(Parcel in) {
        // Reads back exactly what writeToParcel wrote: one byte for the flag, where any non-zero
        // value counts as true, then four strings. A null string written there comes back as null.
        // Adding a field to one method but not the other shifts every later read.
        this.active = in.readByte() != 0;
        this.display = in.readString();
        this.width = in.readString();
        this.height = in.readString();
        this.source = in.readString();
    }

    public static final Parcelable.Creator<ConfirmShowAdBefore> CREATOR = new Parcelable.Creator<ConfirmShowAdBefore>() {
        @Override
        public ConfirmShowAdBefore createFromParcel(Parcel source) {
            return new ConfirmShowAdBefore(source);
        }

        @Override
        public ConfirmShowAdBefore[] newArray(int size) {
            return new ConfirmShowAdBefore[size];
        }
    };
}
