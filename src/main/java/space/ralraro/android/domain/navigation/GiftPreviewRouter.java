/*
 * Navigation contract for showing a preview of a gift bundled with its messages.
 */
package space.ralraro.android.domain.navigation;

import space.ralraro.android.domain.model.AdGift;

public interface GiftPreviewRouter {

    void showGiftPreview(AdGift adGift);

}
