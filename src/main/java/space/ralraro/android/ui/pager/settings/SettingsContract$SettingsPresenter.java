package space.ralraro.android.ui.pager.settings;

/**
 * Presenter side of the settings screen.
 */
public interface SettingsContract$SettingsPresenter {

    void onResume();

    void onStart();

    void setNotificationsEnabled(boolean isChecked);
}
