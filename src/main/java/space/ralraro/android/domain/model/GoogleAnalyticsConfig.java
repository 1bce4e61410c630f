/*
 * Holds three analytics identifier strings. They are set once in the constructor and returned by
 * accessors named exactly after the fields, without a get prefix.
 */
package space.ralraro.android.domain.model;

public class GoogleAnalyticsConfig {

    private String tid;
    private String apptid;
    private String cid;

    public GoogleAnalyticsConfig(String tid, String apptid, String cid) {
        this.tid = tid;
        this.apptid = apptid;
        this.cid = cid;
    }

    public String tid() {
        return tid;
    }

    public String apptid() {
        return apptid;
    }

    public String cid() {
        return cid;
    }
}
