/*
 * Groups the main, VK and OK social blocks under one active flag, built from JSON by Gson or
 * through the public constructor, and moved through a Parcel as one object. writeToParcel nests
 * the three blocks with writeParcelable, and the private Parcel constructor, reached only through
 * CREATOR, reads them back in the same order. Each nested block therefore handles its own bytes
 * through its own writeToParcel and CREATOR.
 */
package space.ralraro.android.data.api.entities.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Возможность лайкнуть и вступить в популярные соц. сети
 */

public class SocialConfig implements Parcelable {
    // Флаг активности
    @SerializedName("active")
    public boolean active;

    /**
     * Read from the "offerMain" key. It stays null if the key is missing, and a null is kept as
     * null through a Parcel.
     */
    @SerializedName("offerMain")
    public OfferMain offerMain;

    // Возможность поставить лайк и вступить в ВК
    @SerializedName("offerVK")
    public OfferVK offerVK;

    // Возможность вступить в Одноклассники
    @SerializedName("offerOK")
    public OfferOK offerOK;

    public OfferMain getOfferMain() {
        return offerMain;
    }

    public OfferOK getOfferOK() {
        return offerOK;
    }

    public OfferVK getOfferVK() {
        return offerVK;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        // writeParcelable writes each block's class name and then its data, or a null marker. The
        // order main, VK, OK must match the reads in the private constructor.
        dest.writeParcelable(this.offerMain, flags);
        dest.writeParcelable(this.offerVK, flags);
        dest.writeParcelable(this.offerOK, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SocialConfig> CREATOR = new Parcelable.Creator<SocialConfig>() {
        @Override
        public SocialConfig createFromParcel(Parcel source) {
            return new SocialConfig(source);
        }

        @Override
        public SocialConfig[] newArray(int size) {
            return new SocialConfig[size];
        }
    };

    /**
     * Stores the given objects as they are, with no null checks. The getters return these same
     * references.
     */
    public SocialConfig(boolean active, OfferMain offerMain, OfferVK offerVK, OfferOK offerOK) {
        this.active = active;
        this.offerMain = offerMain;
        this.offerVK = offerVK;
        this.offerOK = offerOK;
    }

    /**
     * Private, so it is reached only through CREATOR. Each readParcelable uses the class loader of
     * the expected block type so the stored class name can be resolved to that type's CREATOR.
     */
    private SocialConfig(Parcel parcel) {
        active = parcel.readByte() != 0;
        offerMain = parcel.readParcelable(OfferMain.class.getClassLoader());
        offerVK = parcel.readParcelable(OfferVK.class.getClassLoader());
        offerOK = parcel.readParcelable(OfferOK.class.getClassLoader());
    }
}
