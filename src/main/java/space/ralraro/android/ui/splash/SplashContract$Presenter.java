package space.ralraro.android.ui.splash;

import android.os.Bundle;

import space.ralraro.android.ui.NetworkPresenter;

/**
 * Presenter side of the splash screen. It is driven by SplashActivity's lifecycle.
 */
public interface SplashContract$Presenter
        extends NetworkPresenter {

    /**
     * extras are the launch intent's extras and can be null.
     */
    void onCreate(Bundle extras);

    void onStart();

    void onStop();

    /**
     * Called for request code 0, either after the dialog or immediately if already granted.
     */
    void onPermissionGranted();

    void onPermissionDenied();
}
