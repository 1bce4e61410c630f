/*
 * Contract for showing an ad tied to a gift, plus a resume hook.
 */
package space.ralraro.android.ad_presenter;

import space.ralraro.android.domain.model.Gift;

public interface PresentListAdInteractor {

    void showAdForGift(Gift gift);

    void onResume();

}
