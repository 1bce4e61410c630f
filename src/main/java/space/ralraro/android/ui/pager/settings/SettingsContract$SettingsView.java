package space.ralraro.android.ui.pager.settings;

/**
 * View side of the settings screen, driven by the presenter.
 */
public interface SettingsContract$SettingsView {

    void showLoading();

    void showNotificationsState(boolean enabled);

    void showSoundState(boolean enable);
}
