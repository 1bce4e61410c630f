/*
 * Keeps the settings switches in step with AppPreferences: onResume pushes the stored ad and
 * notification flags to the view, the ad switch writes back, and onStart asks the view to open the
 * common page.
 */
package space.ralraro.android.ui.pager.settings;

import space.ralraro.android.data.repository.AppPreferences;

public class SettingsPresenterImpl implements SettingsContract.SettingsPresenter {


    public SettingsContract.SettingsView view;
    public AppPreferences preferences;

    public SettingsPresenterImpl(SettingsContract.SettingsView view, AppPreferences preferences) {
        this.view = view;
        this.preferences = preferences;
    }


    @Override
    public void onStart() {
        view.openCommonPage();
    }

    @Override
    public void setShowAdAppEnabled(boolean isEnabled) {
        preferences.setSettingsShowAdApp(isEnabled);
    }

    /**
     * Reads both stored flags on each call.
     */
    public void refreshView() {
        view.showAdAppState(preferences.isSettingsShowAdApp());
        view.showNotificationsState(preferences.isReceiveNotifications());
    }

    @Override
    public void onResume() {
        refreshView();
    }

}
