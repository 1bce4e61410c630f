package space.ralraro.android.ui.pager.top;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.gifts.PresentListPresenter;

/**
 * Contract for the top-gifts page; TopFragment builds a TopPresenterImpl on it and forwards page
 * actions to it.
 */
public interface TopContract$TopPresenter extends PresentListPresenter, NetworkPresenter {

    void openSettings();

    void openCategories();

    void reloadGifts();

    void previewGift(Gift gift);

    AdsConfig getAdsConfig();

}
