/*
 * Holds three Google Analytics id strings that Gson fills from the JSON keys tid, apptid and cid;
 * a key absent from the JSON leaves its field null.
 */
package space.ralraro.android.data.api.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Tracking ids of the "ga" section of the config.
 */
public class GoogleAnalyticsConfig {
    @SerializedName("tid")
    public String tid;

    @SerializedName("apptid")
    public String apptid;

    @SerializedName("cid")
    public String cid;

    public String getTid() {
        return tid;
    }

    public String getApptid() {
        return apptid;
    }

    public String getCid() {
        return cid;
    }
}
