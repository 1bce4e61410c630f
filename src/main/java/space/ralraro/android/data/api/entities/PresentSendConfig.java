/*
 * Holds a single way string that tells how a present is sent. It appears both at the top of the
 * config reply and inside each SocialApp. It is Parcelable so it can be nested in SocialApp's
 * parcel, and the empty constructor lets Gson create it.
 */
package space.ralraro.android.data.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PresentSendConfig implements Parcelable {
	@SerializedName("way")
	public String way;

	public PresentSendConfig() {
	}

	public String getWay() {
		return way;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only this string. writeString and readString keep a null way as null,
		// so the Parcel constructor must read exactly one string back.
		dest.writeString(this.way);
	}

	public PresentSendConfig(Parcel in) {
		this.way = in.readString();
	}

	public static final Creator<PresentSendConfig> CREATOR = new Creator<PresentSendConfig>() {
		@Override
		public PresentSendConfig createFromParcel(Parcel source) {
			return new PresentSendConfig(source);
		}

		@Override
		public PresentSendConfig[] newArray(int size) {
			return new PresentSendConfig[size];
		}
	};
}
