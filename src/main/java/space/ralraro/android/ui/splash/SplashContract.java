/*
 * Declares the splash screen's presenter and view. The presenter receives the start extras at
 * onCreate, plus the start and stop calls and both storage-permission outcomes. The view has one
 * call for each screen the splash can hand over to, from home and categories to a gift, an update
 * or a no-space screen.
 */
package space.ralraro.android.ui.splash;

import android.os.Bundle;
import androidx.annotation.NonNull;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.ui.NetworkPresenter;
import space.ralraro.android.ui.NetworkView;

public interface SplashContract {
    interface Presenter
            extends NetworkPresenter {

        void onCreate(Bundle extras);

        void onStart();

        void onStop();

        void onPermissionGranted();

        void onPermissionDenied();
    }

    interface View
            extends NetworkView {

        void requestStoragePermission();

        void openPrivacy();

        /**
         * openGift and openHtmlPresent take the same Gift type, so the caller has to pick between
         * them.
         */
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

        void openPagerWithData();

        /**
         * A link to a host that is not a share link: the home opens with it.
         */
        void onUnknownDeepLink();

    }
}
