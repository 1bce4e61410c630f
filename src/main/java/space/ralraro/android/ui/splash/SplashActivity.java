/*
 * Serves as the entry screen. It either forwards a "link" extra to an external viewer and exits,
 * or it sets up the splash layout, restores purchases, fixes the locale, starts or removes ads
 * from stored preferences and hands control to a SplashPresenter. The presenter drives the rest
 * through the SplashContract.View methods. Each open method starts the next screen and finishes
 * the splash with no transition animation, while the show and hide methods post snackbar, toast
 * and update-screen work to the UI thread. Start, stop and the storage-permission result are
 * forwarded to the presenter whenever it exists.
 */
package space.ralraro.android.ui.splash;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import space.ralraro.android.GiftsApplication;
import space.ralraro.android.R;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.BaseActivity;
import space.ralraro.android.ui.NoAvailableSpaceActivity;
import space.ralraro.android.ui.billing.BillingManager;
import space.ralraro.android.ui.pager.PagerActivity;
import space.ralraro.android.ui.preview.html.HtmlPresentActivity;
import space.ralraro.android.ui.privacy.PrivacyActivity;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.AdsUtil;
import space.ralraro.android.utils.PreferenceUtils;

public class SplashActivity
        extends BaseActivity
        implements SplashContract.View {

    /**
     * Kept so hideSnackbar can dismiss the indefinite no-internet snackbar; replaced on each
     * showNetworkError.
     */
    public Snackbar snackbar;

    /**
     * Stays null when onCreate takes the "link" branch, which is why the lifecycle and permission
     * callbacks check it.
     */
    public SplashContract.Presenter presenter;

    public View rootView;

    private void hideSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void onRetryClicked(View v) {
        presenter.reload();
    }

    /**
     * LENGTH_INDEFINITE keeps the message until it is hidden or its retry action is tapped; retry
     * asks the presenter to reload.
     */
    private void showNoInternetSnackbar() {
        snackbar = Snackbar.make(rootView, R.string.error_no_internet, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorSnackAction));
        snackbar.setAction(R.string.error_no_server_connection_retry, this::onRetryClicked);
        snackbar.show();
    }

    private void makeToast(String message) {
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void launchUpdateApp() {
        Intent intent = new Intent(this, UpdateAppActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Returns null both for missing data and for a URI whose text is empty, so callers see a
     * single no-link case.
     */
    @Nullable
    public final Uri getLinkUri() {
        Uri uri = getIntent().getData();
        if (uri == null || uri.toString().isEmpty()) {
            return null;
        }
        return uri;
    }

    // region - Life Cycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A "link" extra short-circuits the splash: the URL opens in whatever app handles
        // ACTION_VIEW, and the splash finishes before any layout, presenter or ads setup.
        if (intent.hasExtra("link")) {

            String url = intent.getStringExtra("link");
            if (!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;

            Intent viewIntent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NO_HISTORY keeps the viewer out of the history once the user leaves it; NEW_TASK
            // starts it in its own task.
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
            finish();

            return;
        }

        setContentView(R.layout.activity_splash);

        // Set here and again in onResume so the global current activity points at the splash while
        // it is in front.
        Global.setCurrentActivity(this);
        rootView = findViewById(R.id.activity_splash_root);

        BillingManager billingManager = new BillingManager(this);
        billingManager.restorePurchases();

        // The presenter receives the deep-link URI at construction; its onCreate then gets the
        // intent extras, which may be null.
        presenter = new SplashPresenter(this, this, getLinkUri());
        presenter.onCreate(getIntent().getExtras());

        // Country and language are set to these fixed values on every create, whatever the device
        // settings are.
        GiftsApplication.localeManager.saveCountry(this, "RU");
        GiftsApplication.localeManager.setLanguageAndApply(this, "ru");

        // With no-ads set, ads are torn down; otherwise ads start only after the privacy policy is
        // accepted, so the flag passed to initAds is always true.
        if (PreferenceUtils.isNoAds()) {
            AdsUtil.destroyAds();
        } else {
            if (PreferenceUtils.isPrivacyPolicyAccepted()) {
                AdsUtil.initAds(this, PreferenceUtils.isPrivacyPolicyAccepted());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches requestStoragePermission; an empty grantResults array, which the
        // system delivers when the request is interrupted, counts as denied.
        if (requestCode == 0 && presenter != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.onPermissionGranted();
            } else {
                presenter.onPermissionDenied();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Global.setCurrentActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }
    // endregion

    // region - VIEW
    @Override
    public void openPrivacy() {
        startActivity(new Intent(this, PrivacyActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void openGift(Gift gift) {
        PagerActivity.start(this, 1, gift, false);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openHtmlPresent(Gift gift) {
        Intent intent = new Intent(this, HtmlPresentActivity.class);
        intent.putExtra("PRESENT_KEY", gift);
        intent.putExtra("IS_RECEIVED_KEY", true);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openHome() {
        PagerActivity.start(this, 1, null, false);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void openNoSpaceScreen() {
        startActivity(new Intent(this, NoAvailableSpaceActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openHomeWithFlag() {
        PagerActivity.start(this, 1, null, true);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void openCategory(Category category) {
        Log.d("SPLASH","go to category");
        Intent intent = new Intent(this, PagerActivity.class);
        intent.putExtra("notificationIntent", 3);  //для уведомлений
        intent.putExtra("EXTRA_BUNDLE_CATEGORY_KEY", category);
        // PagerActivity is launched through a TaskStackBuilder PendingIntent so that its declared
        // parent activities sit beneath it. These three methods share request code 0 and the same
        // target component, so FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with the latest ones. A cancelled PendingIntent falls back to openHome, and a
        // null one leaves the splash open.
        try {
            PendingIntent p = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            if (p != null) {
                p.send();
                finish();
            }
        } catch (PendingIntent.CanceledException e) {
            openHome();
        }
    }

    @Override
    public void openCategories() {
        Log.d("SPLASH","go to categories");
        Intent intent = new Intent(this, PagerActivity.class);
        intent.putExtra("notificationIntent", 2);  //для уведомлений
        // Same launch path as openCategory, with notificationIntent 2 and no category extra.
        try {
            PendingIntent p = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            if (p != null) {
                p.send();
                finish();
            }
        } catch (PendingIntent.CanceledException e) {
            openHome();
        }
    }

    @Override
    public void openSearch() {
        Log.d("SPLASH","go to search");
        Intent intent = new Intent(this, PagerActivity.class);
        intent.putExtra("notificationIntent", 3);  //для уведомлений
        // Same launch path as openCategories, with notificationIntent 3 and no category extra.
        try {
            PendingIntent p = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(intent)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
            if (p != null) {
                p.send();
                finish();
            }
        } catch (PendingIntent.CanceledException e) {
            openHome();
        }
    }

    @Override
    public void onUnknownDeepLink() {
        // Unrecognised links still go to PagerActivity, which receives the raw URI as intent data.
        openPagerWithData();
    }

    @Override
    public void openPagerWithData() {
        Intent intent = new Intent(this, PagerActivity.class);
        // getLinkUri may return null, and then the intent carries no data.
        intent.setData(getLinkUri());
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void requestStoragePermission() {
        // When the permission is already granted, the presenter is told at once instead of through
        // onRequestPermissionsResult; request code 0 ties the system's answer back to that
        // callback.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else {
            if (presenter != null) {
                presenter.onPermissionGranted();
            }
        }
    }

    @Override
    public void hideNetworkError() {
        // runOnUiThread runs the action immediately when already on the UI thread and posts it
        // otherwise, so these view methods work from any thread.
        runOnUiThread(this::hideSnackbar);
    }

    @Override
    public void showNetworkError() {
        runOnUiThread(this::showNoInternetSnackbar);
    }

    @Override
    public void showToast(@NonNull String message) {
        runOnUiThread(() -> makeToast(message));
    }

    @Override
    public void showUpdateScreen() {
        // Opens UpdateAppActivity without animation and finishes the splash.
        runOnUiThread(this::launchUpdateApp);
    }
    // endregion

}
