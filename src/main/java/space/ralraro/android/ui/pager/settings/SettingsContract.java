/*
 * Declares the settings screen's presenter and view. Unlike the search, top and splash contracts,
 * neither side extends a shared network or list role.
 */
package space.ralraro.android.ui.pager.settings;


public interface SettingsContract {
    interface SettingsPresenter {

        void onResume();

        void onStart();

        void setShowAdAppEnabled(boolean isChecked);
    }

    interface SettingsView {

        void openCommonPage();

        void showAdAppState(boolean enabled);

        void showNotificationsState(boolean enable);
    }
}
