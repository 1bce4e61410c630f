package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import space.ralraro.android.domain.model.Gift;

public interface DeepLinkRepository {

    /**
     * Resolves a deep link identifier into a Gift.
     */
    Observable<Gift> get(String uuid, String partnerToken);

    /**
     * The gift id is passed here as a String, whereas Gift.getId is a long.
     */
    Observable<String> createDeepLink(long userId, String giftId, String packageName, String appVersion);
}
