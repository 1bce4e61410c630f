/*
 * Serializable holder that bundles a Gift with a notify message and an ad message; all three
 * fields are public and can be reassigned after construction.
 */
package space.ralraro.android.domain.model;

import java.io.Serializable;

public class AdGift implements Serializable {
    public Gift gift;
    public String notifyMessage;
    public String adMessage;

    public AdGift(Gift gift, String notifyMessage, String adMessage) {
        this.gift = gift;
        this.notifyMessage = notifyMessage;
        this.adMessage = adMessage;
    }
}
