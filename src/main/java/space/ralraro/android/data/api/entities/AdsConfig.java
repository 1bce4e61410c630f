/*
 * Holds the server's video interstitial settings, which Gson fills from the ads section of the
 * config reply. The fields come in a close-button pair and three groups: before, after and list.
 * Being Parcelable, an instance can travel between Android components in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order with the
 * same types, so a new field has to be added at the same place in both.
 */
package space.ralraro.android.data.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdsConfig implements Parcelable {
	/**
	 * Each JSON key carries a videoInterstitials prefix that the Java name leaves out. Renaming a
	 * field is harmless, but changing the SerializedName value breaks the mapping.
	 */
	@SerializedName("videoInterstitialsCloseButton")
	public boolean interstitialsCloseButton;

	@SerializedName("videoInterstitialsCloseButtonDelay")
	public int interstitialsCloseButtonDelay;

	/**
	 * The before group has an on/off flag, a notify text with its time, and the each and first
	 * counters. The after group below has the same shape.
	 */
	@SerializedName("videoInterstitialsBefore")
	public boolean interstitialsBefore;

	@SerializedName("videoInterstitialsBeforeNotify")
	public String interstitialsBeforeNotify;

	@SerializedName("videoInterstitialsBeforeNotifyTime")
	public int interstitialsBeforeNotifyTime;

	@SerializedName("videoInterstitialsBeforeEach")
	public int interstitialsBeforeEach;

	@SerializedName("videoInterstitialsBeforeFirst")
	public int interstitialsBeforeFirst;

	@SerializedName("videoInterstitialsAfter")
	public boolean interstitialsAfter;

	@SerializedName("videoInterstitialsAfterNotify")
	public String interstitialsAfterNotify;

	@SerializedName("videoInterstitialsAfterNotifyTime")
	public int interstitialsAfterNotifyTime;

	@SerializedName("videoInterstitialsAfterEach")
	public int interstitialsAfterEach;

	@SerializedName("videoInterstitialsAfterFirst")
	public int interstitialsAfterFirst;

	/**
	 * The list group has a flag and three ints (skip, each, max). A key missing from the JSON
	 * leaves false or 0.
	 */
	@SerializedName("videoInterstitialsList")
	public boolean interstitialsList;

	@SerializedName("videoInterstitialsListSkip")
	public int interstitialsListSkip;

	@SerializedName("videoInterstitialsListEach")
	public int interstitialsListEach;

	@SerializedName("videoInterstitialsListMax")
	public int interstitialsListMax;

	/**
	 * The class has no no-argument constructor, so Gson sets the fields without running this one.
	 * This constructor only serves code that builds an instance by hand. Many neighbouring
	 * parameters share the int type, so swapping two of them still compiles.
	 */
	public AdsConfig(boolean interstitialsCloseButton,
					 int interstitialsCloseButtonDelay,
					 boolean interstitialsBefore,
					 String interstitialsBeforeNotify,
					 int interstitialsBeforeNotifyTime,
					 int interstitialsBeforeEach,
					 int interstitialsBeforeFirst,
					 boolean interstitialsAfter,
					 String interstitialsAfterNotify,
					 int interstitialsAfterNotifyTime,
					 int interstitialsAfterEach,
					 int interstitialsAfterFirst,
					 boolean interstitialsList,
					 int interstitialsListSkip,
					 int interstitialsListEach,
					 int interstitialsListMax) {
		this.interstitialsCloseButton = interstitialsCloseButton;
		this.interstitialsCloseButtonDelay = interstitialsCloseButtonDelay;
		this.interstitialsBefore = interstitialsBefore;
		this.interstitialsBeforeNotify = interstitialsBeforeNotify;
		this.interstitialsBeforeNotifyTime = interstitialsBeforeNotifyTime;
		this.interstitialsBeforeEach = interstitialsBeforeEach;
		this.interstitialsBeforeFirst = interstitialsBeforeFirst;
		this.interstitialsAfter = interstitialsAfter;
		this.interstitialsAfterNotify = interstitialsAfterNotify;
		this.interstitialsAfterNotifyTime = interstitialsAfterNotifyTime;
		this.interstitialsAfterEach = interstitialsAfterEach;
		this.interstitialsAfterFirst = interstitialsAfterFirst;
		this.interstitialsList = interstitialsList;
		this.interstitialsListSkip = interstitialsListSkip;
		this.interstitialsListEach = interstitialsListEach;
		this.interstitialsListMax = interstitialsListMax;
	}

	/**
	 * The getters just return the public fields, so reading either way gives the same value.
	 */
	public int getInterstitialsAfterEach() {
		return interstitialsAfterEach;
	}

	public int getInterstitialsAfterFirst() {
		return interstitialsAfterFirst;
	}

	public String getInterstitialsAfterNotify() {
		return interstitialsAfterNotify;
	}

	public int getInterstitialsAfterNotifyTime() {
		return interstitialsAfterNotifyTime;
	}

	public int getInterstitialsBeforeEach() {
		return interstitialsBeforeEach;
	}

	public int getInterstitialsBeforeFirst() {
		return interstitialsBeforeFirst;
	}

	public String getInterstitialsBeforeNotify() {
		return interstitialsBeforeNotify;
	}

	public int getInterstitialsBeforeNotifyTime() {
		return interstitialsBeforeNotifyTime;
	}

	public int getInterstitialsCloseButtonDelay() {
		return interstitialsCloseButtonDelay;
	}

	public int getInterstitialsListEach() {
		return interstitialsListEach;
	}

	public int getInterstitialsListMax() {
		return interstitialsListMax;
	}

	public int getInterstitialsListSkip() {
		return interstitialsListSkip;
	}

	public boolean isInterstitialsAfter() {
		return interstitialsAfter;
	}

	public boolean isInterstitialsBefore() {
		return interstitialsBefore;
	}

	public boolean isInterstitialsCloseButton() {
		return interstitialsCloseButton;
	}

	public boolean isInterstitialsList() {
		return interstitialsList;
	}

	/**
	 * Returning 0 marks that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A boolean goes in as a single byte, 1 or 0, and the Parcel constructor turns it back
		// with != 0.
		dest.writeByte(this.interstitialsCloseButton ? (byte) 1 : (byte) 0);
		dest.writeInt(this.interstitialsCloseButtonDelay);
		dest.writeByte(this.interstitialsBefore ? (byte) 1 : (byte) 0);
		// writeString accepts null and readString gives null back, so a missing notify text
		// survives the round trip as null.
		dest.writeString(this.interstitialsBeforeNotify);
		dest.writeInt(this.interstitialsBeforeNotifyTime);
		dest.writeInt(this.interstitialsBeforeEach);
		dest.writeInt(this.interstitialsBeforeFirst);
		dest.writeByte(this.interstitialsAfter ? (byte) 1 : (byte) 0);
		dest.writeString(this.interstitialsAfterNotify);
		dest.writeInt(this.interstitialsAfterNotifyTime);
		dest.writeInt(this.interstitialsAfterEach);
		dest.writeInt(this.interstitialsAfterFirst);
		dest.writeByte(this.interstitialsList ? (byte) 1 : (byte) 0);
		dest.writeInt(this.interstitialsListSkip);
		dest.writeInt(this.interstitialsListEach);
		dest.writeInt(this.interstitialsListMax);
	}

	/**
	 * Reads must follow the exact order and types of writeToParcel. One misplaced read shifts
	 * every later field and fills them with wrong values.
	 */
	public AdsConfig(Parcel in) {
		this.interstitialsCloseButton = in.readByte() != 0;
		this.interstitialsCloseButtonDelay = in.readInt();
		this.interstitialsBefore = in.readByte() != 0;
		this.interstitialsBeforeNotify = in.readString();
		this.interstitialsBeforeNotifyTime = in.readInt();
		this.interstitialsBeforeEach = in.readInt();
		this.interstitialsBeforeFirst = in.readInt();
		this.interstitialsAfter = in.readByte() != 0;
		this.interstitialsAfterNotify = in.readString();
		this.interstitialsAfterNotifyTime = in.readInt();
		this.interstitialsAfterEach = in.readInt();
		this.interstitialsAfterFirst = in.readInt();
		this.interstitialsList = in.readByte() != 0;
		this.interstitialsListSkip = in.readInt();
		this.interstitialsListEach = in.readInt();
		this.interstitialsListMax = in.readInt();
	}

	/**
	 * Android finds this field by reflection when unparcelling, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<AdsConfig> CREATOR = new Parcelable.Creator<AdsConfig>() {
		@Override
		public AdsConfig createFromParcel(Parcel source) {
			return new AdsConfig(source);
		}

		@Override
		public AdsConfig[] newArray(int size) {
			// Called when Android unparcels an array of AdsConfig. It only allocates the array,
			// and every slot stays null.
			return new AdsConfig[size];
		}
	};
}
