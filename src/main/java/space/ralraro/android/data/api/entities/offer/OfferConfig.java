/*
 * Gathers the offer window's sections under one active flag so the whole tree can be built from
 * JSON by Gson or with the field constructor, then passed through a Parcel in one call.
 * writeToParcel nests each section with writeParcelable, and the Parcel constructor reads them
 * back in the same order with readParcelable, so each section's own writeToParcel and CREATOR run
 * inside this class's. The getters return the stored section objects themselves.
 */
package space.ralraro.android.data.api.entities.offer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Конфигурация окна предложения
 */

public class OfferConfig implements Parcelable {
    // Флаг активности
    @SerializedName("active")
    public boolean active;

    // Основное окно предложения
    @SerializedName("main")
    public Main main;

    @SerializedName("settings")
    public Settings settings;

    // Confirm окно перед показом рекламы
    @SerializedName("confirmShowAdBefore")
    public ConfirmShowAdBefore confirmShowAdBefore;

    /**
     * Read from the "confirmShowAdAfter" key. When the key is missing the field stays null, and a
     * null survives the Parcel round trip unchanged.
     */
    @SerializedName("confirmShowAdAfter")
    public ConfirmShowAdAfter confirmShowAdAfter;

    @SerializedName("propose")
    public Propose propose;

    @SerializedName("thanksPage")
    public ThanksPage thanksPage;

    /**
     * Stores each argument as it is given, with no null checks, so any section may be null. The
     * getters then return that same object.
     */
    public OfferConfig(boolean active,
                       Main main,
                       Settings settings,
                       ConfirmShowAdBefore confirmShowAdBefore,
                       ConfirmShowAdAfter confirmShowAdAfter,
                       Propose propose,
                       ThanksPage thanksPage
    ) {
        this.active = active;
        this.main = main;
        this.settings = settings;
        this.confirmShowAdBefore = confirmShowAdBefore;
        this.confirmShowAdAfter = confirmShowAdAfter;
        this.propose = propose;
        this.thanksPage = thanksPage;
    }

    public ConfirmShowAdAfter getConfirmShowAdAfter() {
        return confirmShowAdAfter;
    }

    public ConfirmShowAdBefore getConfirmShowAdBefore() {
        return confirmShowAdBefore;
    }

    public Main getMain() {
        return main;
    }

    public Propose getPropose() {
        return propose;
    }

    public Settings getSettings() {
        return settings;
    }

    public ThanksPage getThanksPage() {
        return thanksPage;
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
        // writeParcelable records each section's class name before its data and writes a marker
        // for a null section. This lets any section be absent without breaking the layout of the
        // sections written after it.
        dest.writeParcelable(this.main, flags);
        dest.writeParcelable(this.settings, flags);
        dest.writeParcelable(this.confirmShowAdBefore, flags);
        dest.writeParcelable(this.confirmShowAdAfter, flags);
        dest.writeParcelable(this.propose, flags);
        dest.writeParcelable(this.thanksPage, flags);
    }

    public OfferConfig(Parcel in) {
        this.active = in.readByte() != 0;
        // Each readParcelable gets the class loader of the expected type so the class name written
        // earlier can be resolved to that type's CREATOR. The calls must follow the exact order of
        // the writes in writeToParcel: active, main, settings, confirmShowAdBefore,
        // confirmShowAdAfter, propose, thanksPage.
        this.main = in.readParcelable(Main.class.getClassLoader());
        this.settings = in.readParcelable(Settings.class.getClassLoader());
        this.confirmShowAdBefore = in.readParcelable(ConfirmShowAdBefore.class.getClassLoader());
        this.confirmShowAdAfter = in.readParcelable(ConfirmShowAdAfter.class.getClassLoader());
        this.propose = in.readParcelable(Propose.class.getClassLoader());
        this.thanksPage = in.readParcelable(ThanksPage.class.getClassLoader());
    }

    public static final Parcelable.Creator<OfferConfig> CREATOR = new Parcelable.Creator<OfferConfig>() {
        @Override
        public OfferConfig createFromParcel(Parcel source) {
            return new OfferConfig(source);
        }

        @Override
        public OfferConfig[] newArray(int size) {
            return new OfferConfig[size];
        }
    };
}
