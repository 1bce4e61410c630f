/*
 * Describes one sharing app from getSocialApps: its name, icon, domain, activity, net and optional
 * send settings. It is Parcelable, so the list can be passed between screens. Its nested
 * PresentSendConfig is written as a Parcelable of its own, so both classes' parcel code has to
 * stay in step.
 */
package space.ralraro.android.data.api.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SocialApp implements Parcelable {
    @SerializedName("name")
    public String appName;

    @SerializedName("icon")
    public String iconUrl;

    @SerializedName("domain")
    public String domain;

    @SerializedName("activity")
    public String activity;

    @SerializedName("net")
    public String net;

    /**
     * Send settings for this one app. The field stays null when the server leaves the key out.
     */
    @SerializedName("send")
    public PresentSendConfig sendConfig;

    public SocialApp() {
    }

    public String getDomain() {
        return domain;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getNet() {
        return net;
    }

    public PresentSendConfig getSendConfig() {
        return sendConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appName);
        dest.writeString(this.iconUrl);
        dest.writeString(this.domain);
        dest.writeString(this.activity);
        dest.writeString(this.net);
        // writeParcelable records the class name before the content, and a null sendConfig is
        // written as a null marker.
        dest.writeParcelable(this.sendConfig, flags);
    }

    /**
     * The string reads must match the five writeString calls in order. Otherwise the values end up
     * in the wrong fields.
     */
    public SocialApp(Parcel in) {
        this.appName = in.readString();
        this.iconUrl = in.readString();
        this.domain = in.readString();
        this.activity = in.readString();
        this.net = in.readString();
        // The PresentSendConfig class loader lets Android find the class named in the parcel. The
        // read returns null if null was written.
        this.sendConfig = in.readParcelable(PresentSendConfig.class.getClassLoader());
    }

    public static final Creator<SocialApp> CREATOR = new Creator<SocialApp>() {
        @Override
        public SocialApp createFromParcel(Parcel source) {
            return new SocialApp(source);
        }

        @Override
        public SocialApp[] newArray(int size) {
            return new SocialApp[size];
        }
    };
}
