package space.ralraro.android.ui.gifts;

import java.util.List;

import space.ralraro.android.domain.model.Present;

/**
 * Screen contract for showing a list of presents, an error message or the update-app screen.
 */
public interface GiftListView {
    void showPresents(List<Present> gifts);
    void showError(String message);
    void showUpdateApp();
}
