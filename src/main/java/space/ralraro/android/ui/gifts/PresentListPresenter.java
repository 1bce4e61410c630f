package space.ralraro.android.ui.gifts;

import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Gift;

/**
 * Drives the present list: lifecycle hooks, paging with loading and hasLoadedAll checks, and gift
 * or ad selection.
 */
public interface PresentListPresenter {
    void onStart();
    void onStop();
    void onResume();

    void refresh();
    void loadNextPage();
    boolean isLoading();
    boolean hasLoadedAll();
    void selectGift(Gift gift);
    void onAdSelected(AdGift ad);
}
