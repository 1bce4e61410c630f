package space.ralraro.android.data.repository;

import io.reactivex.Observable;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.domain.model.Gift;

public class DeepLinkRepository implements space.ralraro.android.domain.repository.DeepLinkRepository {

    private final ApiClient apiClient;

    public DeepLinkRepository(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Observable<String> createDeepLink(long giftId, String title, String description, String imageUrl) {
        return apiClient.createDeepLink(giftId, title, description, imageUrl,
                GiftsApplication.localeManager.getLanguage(),
                GiftsApplication.localeManager.getCountry()
        );
    }

    @Override
    public Observable<Gift> get(String uniqueId, String originalLanguage) {
        return apiClient.getGiftByDeepLink(uniqueId, originalLanguage,
                GiftsApplication.localeManager.getLanguage(),
                GiftsApplication.localeManager.getCountry()
        );
    }
}
