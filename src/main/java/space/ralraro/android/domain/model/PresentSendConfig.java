/*
 * Wraps a single way string that names how a present is sent. The five constants list known
 * values, but the constructor stores any string, including null, without checking it.
 */
package space.ralraro.android.domain.model;

public class PresentSendConfig {

    public static final String DIRECT = "direct";
    public static final String DIRECT_LINK = "directlink";
    public static final String DIRECT_TEXT = "directtext";
    public static final String SHARE_LINK = "sharelink";
    public static final String SHARE_MESSAGE_LINK = "sharemessagelink";

    private String way;

    public PresentSendConfig(String way) {
        this.way = way;
    }

    public String getWay() {
        return way;
    }
}
