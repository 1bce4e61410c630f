/*
 * Declares local storage for gifts, categories and cached files. The save methods return nothing,
 * while the reads and removeCachedFiles return Observables. The list reads for gifts and cached
 * files take a limit, and getCachedFile finds one entry by URL.
 */
package space.ralraro.android.domain.database;

import io.reactivex.Observable;

import java.util.List;

import space.ralraro.android.domain.model.CachedFile;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;

public interface DatabaseManager {

    void saveRecentGift(Gift gift);
    void saveCategories(List<Category> categories);
    void saveReceivedGift(Gift gift);
    void saveCachedFile(String url, String path, long size);
    Observable<List<Gift>> getRecentGifts(int limit);
    Observable<List<Gift>> getReceivedGifts(int limit);
    Observable<List<Category>> getCategories();
    Observable<CachedFile> getCachedFile(String url);
    Observable<List<CachedFile>> getCachedFiles(int limit);
    Observable<String> removeCachedFiles(List<String> paths);
}
