package space.ralraro.android.ui.pager.category;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.gifts.PresentListPresenter;
import space.ralraro.android.ui.preview.GiftPreviewPresenter;

public interface CategoryContract$CategoryPresenter extends PresentListPresenter, NetworkPresenter, GiftPreviewPresenter.OnPresentSendListener {

    void onCreate();
    @Override
    void onStop();
    void onActionPressed();
    AdsConfig getAdsConfig();
}
