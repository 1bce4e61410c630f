/*
 * Reactive gift store. The top, search and category lookups page with an offset, a limit and the
 * app version. The recent and received lists take only a limit, and the two save methods add to
 * those lists.
 */
package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.domain.model.Gift;

public interface PresentRepository {

    Observable<List<Gift>> getRecentGifts(int limit);

    Observable<List<Gift>> loadTopGifts(int offset, int limit, String appVersion);

    Observable<List<Gift>> searchGifts(String query, int offset, int limit, String appVersion);

    Observable<List<Gift>> loadGiftsByCategory(int categoryId, int offset, int limit, String appVersion);

    Observable<List<Gift>> getReceivedGifts(int limit);

    /**
     * saveReceivedGift and saveRecentGift store the gift in its list and emit "Ok".
     */
    Observable<String> saveReceivedGift(Gift gift);

    Observable<String> saveRecentGift(Gift gift);
}
