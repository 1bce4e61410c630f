package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Main offer page, the subscription page; the same fields as a propose window, its interval being
 * the delay of the subscription prompt.
 */
public class Main extends Propose {

    public Main(Parcel in) {
        super(in);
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
