/*
 * Creates and resolves gift deep links through ApiClient, adding the current language and country
 * from the application's locale manager to each request.
 */
package space.ralraro.android.data.repository;

import io.reactivex.Observable;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.domain.model.Gift;

public class DeepLinkRepository implements space.ralraro.android.domain.repository.DeepLinkRepository {

    /**
     * The client comes in through the constructor, unlike the repositories that call
     * ApiClient.getInstance().
     */
    private final ApiClient apiClient;

    public DeepLinkRepository(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public Observable<String> createDeepLink(long presentId, String deviceId, String appVersion, String netType) {
        // The ApiClient Observable is returned as is, so its errors and threading reach the caller
        // unchanged.
        return apiClient.createDeepLink(presentId, deviceId, appVersion, netType,
                GiftsApplication.localeManager.getLanguage(),
                GiftsApplication.localeManager.getCountry()
        );
    }

    @Override
    public Observable<Gift> get(String deepLinkId, String appVersion) {
        return apiClient.getGiftByDeepLink(deepLinkId, appVersion,
                GiftsApplication.localeManager.getLanguage(),
                GiftsApplication.localeManager.getCountry()
        );
    }
}
