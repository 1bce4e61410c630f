package space.ralraro.android.ui.splash;

import androidx.annotation.NonNull;

import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.NetworkView;

/**
 * Navigation and feedback calls the splash presenter makes. Each open method finishes the splash.
 */
public interface SplashContract$View
        extends NetworkView {

    void requestStoragePermission();

    void openPrivacy();

    void openGift(Gift gift);

    void openHtmlPresent(Gift gift);

    void openHome();

    void openNoSpaceScreen();

    void openHomeWithFlag();

    void openCategory(Category category);

    void openCategories();

    void openSearch();

    void showToast(@NonNull String message);

    void showUpdateScreen();

    /**
     * Opens the pager with the launch URI as intent data. That URI may be null.
     */
    void openPagerWithData();

}
