package space.ralraro.android.domain.repository;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.domain.model.Gift;

public interface PresentRepository {

    /**
     * Unlike the other loaders this one takes no page number.
     */
    Observable<List<Gift>> loadGiftsPage(int imagesPerPage);

    Observable<List<Gift>> loadGiftsByType(int page, int imagesPerPage, String type);

    Observable<List<Gift>> searchGifts(String query, int page, int imagesPerPage, String searchType);

    Observable<List<Gift>> loadGiftsByCategory(int categoryId, int page, int imagesPerPage, String type);

    /**
     * The only loader without a page size argument.
     */
    Observable<List<Gift>> loadPopularGifts(int page);

    /**
     * getGiftLink and getShareLink each return a link string for the given gift.
     */
    Observable<String> getGiftLink(Gift gift);

    Observable<String> getShareLink(Gift gift);
}
