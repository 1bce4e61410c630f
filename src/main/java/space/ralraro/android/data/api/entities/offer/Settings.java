package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offer page shown on the settings screen; the same fields as a confirm window.
 */
public class Settings extends ConfirmShowAdBefore {

    public Settings(Parcel in) {
        super(in);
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
