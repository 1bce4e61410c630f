/*
 * Adapts a Gift into a TextSharable. The MIME type and text are read from the gift whenever the
 * getters are called, and nothing is copied at creation.
 */
package space.ralraro.android.domain.model;

import space.ralraro.android.domain.share.sharable.TextSharable;

public class TextSharableCreator {

    private Gift gift;

    public TextSharableCreator(Gift gift) {
        this.gift = gift;
    }

    public TextSharable create() {
        return new TextSharable() {
            @Override
            public String getMime() {
                return gift.getMimeType();
            }

            @Override
            public String getText() {
                return gift.getText();
            }
        };
    }

}
