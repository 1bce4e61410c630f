/*
 * Picks where the app goes from the splash screen at startup. onCreate tracks launch events and
 * stops at the privacy screen until the policy is accepted. It then checks free storage before
 * fetching the push token, and asks for storage permission first when a second external files dir
 * exists. Once a token is saved or fetched, loadConfig loads the config and routes the user: an
 * unprocessed install referrer or a deep link resolves a gift, a saved bundle is read as a push
 * action, and otherwise home opens. The three use-case fields hold running requests so that onStop
 * can dispose them and new requests can replace them.
 */
package space.ralraro.android.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import space.ralraro.android.GiftFirebaseService;
import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.SocialListResponse;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.data.repository.CategoryRepository;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.domain.FileManager;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.interactor.GetCategories;
import space.ralraro.android.domain.interactor.GetFile;
import space.ralraro.android.domain.interactor.GetPresentByDeepLinkId;
import space.ralraro.android.domain.model.Category;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.GiftsApplication;
import space.ralraro.android.global.Global;
import space.ralraro.android.global.Loader;
import space.ralraro.android.ui.BasePresenter;
import space.ralraro.android.utils.PreferenceUtils;

public class SplashPresenter extends BasePresenter implements SplashContract.Presenter {

    /**
     * Every routing path ends in a call on this view. The presenter itself never navigates.
     */
    @NonNull
    public SplashContract.View view;

    @NonNull
    public Context context;

    /**
     * Stored in onCreate only after the privacy check passes. loadConfig reads it to handle push
     * actions when there is no deep link.
     */
    @Nullable
    public Bundle savedState;

    /**
     * Set once in the constructor. In loadConfig it takes priority over savedState but yields to
     * an install referrer.
     */
    @Nullable
    public Uri deepLink;

    /**
     * The use-case fields stay null until their first request. onStop disposes only the ones that
     * are set.
     */
    @Nullable
    public GetCategories categoriesUseCase;

    @Nullable
    public GetPresentByDeepLinkId presentByDeepLinkUseCase;

    @Nullable
    public GetFile fileUseCase;

    @NonNull
    public DeepLinkRepository deepLinkRepository;

    @NonNull
    public FileManager fileManager;

    @NonNull
    public FileRepository fileRepository;

    public SplashPresenter(@NonNull SplashContract.View view, @NonNull Context context,
            @Nullable Uri deepLink) {
        super(context);

        this.context = context;
        this.view = view;
        this.deepLink = deepLink;

        this.deepLinkRepository = new DeepLinkRepository(ApiClient.getInstance());

        // The data-layer FileManager is written with its full name because the simple name
        // FileManager already refers to the imported domain type.
        this.fileManager = new space.ralraro.android.data.files.FileManager();
        // The repository is given the same fileManager instance that the space checks use.
        this.fileRepository = new FileRepository(context, new DbHelper(context), fileManager);
    }

    @Override public void onStart() {
    }

    @Override public void onCreate(Bundle savedState) {
        // The flag is cleared right after the event is tracked, so later onCreate calls skip the
        // "first" event.
        if (appPreferences.isFirstTimeLaunch()) {
            trackEvent("app", "first", null, null);
            appPreferences.setFirstTimeLaunch(false);
        }

        // This returns before savedState is stored and before any storage check, so nothing else
        // in the startup flow runs.
        if (!PreferenceUtils.isPrivacyPolicyAccepted()) {
            view.openPrivacy();
            return;
        }

        trackEvent("app", "start", null, null);
        this.savedState = savedState;

        // Index 0 is the primary external storage. Index 1, when present, is a secondary volume,
        // and its entry can be null when that volume is unavailable.
        File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);

        // With a secondary volume, the space checks are left to onPermissionGranted or
        // onPermissionDenied, whichever the view reports.
        if (externalDirs.length >= 2
                && externalDirs[1] != null
                && externalDirs[1].exists()) {
            view.requestStoragePermission();
        } else {
            String cachePath = getCacheDirPath(context);
            // Usable space plus the current cache size must reach 10 MB (10485760 bytes), so space
            // the cache already holds counts as available. Example: 6 MB free plus 3 MB cached is
            // 9 MB, which opens the no-space screen. A null cache path skips the check.
            if (cachePath != null && fileManager.getUsableSpace(cachePath) + fileManager.getFileSize(new File(cachePath)) < 10 * 1024 * 1024) {
                view.openNoSpaceScreen();
            } else {
                fetchPushToken();
            }
        }
    }

    /**
     * Disposing stops in-flight requests, so their observers do not reach the view after stop. The
     * fields keep their references.
     */
    @Override public void onStop() {
        if (categoriesUseCase != null) {
            categoriesUseCase.dispose();
        }
        if (presentByDeepLinkUseCase != null) {
            presentByDeepLinkUseCase.dispose();
        }
        if (fileUseCase != null) {
            fileUseCase.dispose();
        }
    }

    @Override public void onPermissionGranted() {
        String cachePath = getCacheDirPath(context);
        // Besides returning the path, this call creates the Ralraro folder if the secondary volume
        // exists.
        String ralraroPath = getExternalRalraroDir(context);

        // With permission, both the cache dir and the external Ralraro dir must pass the same 10
        // MB check. If either one is below it, the no-space screen opens.
        if ((cachePath != null && fileManager.getUsableSpace(cachePath) + fileManager.getFileSize(new File(cachePath)) < 10 * 1024 * 1024)
                || (ralraroPath != null && fileManager.getUsableSpace(ralraroPath) + fileManager.getFileSize(new File(ralraroPath)) < 10 * 1024 * 1024)) {
            view.openNoSpaceScreen();
            return;
        }

        fetchPushToken();
    }

    /**
     * Without permission only the internal cache dir is checked, the same way as in onCreate.
     */
    @Override public void onPermissionDenied() {
        String cachePath = getCacheDirPath(context);

        if (cachePath != null && fileManager.getUsableSpace(cachePath) + fileManager.getFileSize(new File(cachePath)) < 10 * 1024 * 1024) {
            view.openNoSpaceScreen();
            return;
        }

        fetchPushToken();
    }

    /**
     * Returns null when there is no second external files dir. Otherwise it returns the path of
     * its Ralraro subfolder and creates the folder if it is missing.
     */
    public static String getExternalRalraroDir(Context context) {
        String ralraroPath = null;
        File[] externalDirs = ContextCompat.getExternalFilesDirs(context, null);

        if (externalDirs.length >= 2
                && externalDirs[1] != null
                && externalDirs[1].exists()) {
            File pod = new File(externalDirs[1].getPath() + "/Ralraro/");

            if (!pod.exists()) {
                pod.mkdirs();
            }
            ralraroPath = pod.getPath();
        }
        return ralraroPath;
    }

    /**
     * Returns the cache dir as a string, or null when getCacheDir gives null. Callers skip the
     * space check on null.
     */
    public static String getCacheDirPath(Context context) {
        String cachePath = null;
        File cacheDir = context.getCacheDir();

        if (cacheDir != null) {
            cachePath = cacheDir.toString();
        }

        return cachePath;
    }

    /**
     * A null token is only logged. Config loading still runs, so a missing token does not hold up
     * startup.
     */
    private void onTokenReady(String token) {
        if (token == null) {
            Log.e("SplashPresenter", "Token is null!");
        }
        loadConfig();
    }

    /**
     * The previous download is disposed first, so only one download observer is active. The html
     * gift opens only when a DownloadFile with a non-null url arrives. A result without a url
     * leaves the screen unchanged.
     */
    public final void downloadGiftFile(Gift gift) {
        if (fileUseCase != null) {
            fileUseCase.dispose();
        }

        fileUseCase = new GetFile(Schedulers.io(), AndroidSchedulers.mainThread(), fileRepository);
        fileUseCase.execute(new DisposableObserver<DownloadFile>() {
            @Override public void onNext(DownloadFile downloadFile) {
                if (downloadFile.url != null) {
                    view.openHtmlPresent(gift);
                }
            }

            @Override public void onError(Throwable e) {
                // An error whose message is exactly "update_app" means the app must be updated.
                // Any other error is tracked with the gift id and sends the user home with the
                // flag.
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateScreen();
                    return;
                }

                trackEvent("present", "load_error",
                        String.valueOf(gift.getId()), null);
                view.openHomeWithFlag();
            }

            @Override public void onComplete() {

            }
        }, new GetFile.Params(gift.getOriginalUrl()));
    }

    @SuppressLint("CheckResult") public final void loadConfig() {
        Loader.loadAndSaveConfig(new Loader.Callback.Config() {
            @Override public void onConfigLoaded(Config config) {
                // The social list loads only when the config enables the sharing app list, and
                // this happens before any routing.
                if (config.getApplicationConfig().isShowApplicationListForSharing()) {
                    loadSocialList();
                }
                // Priority order: install referrer, then deep link, then saved bundle, then plain
                // home. parseReferrer returns true only after it has started handleDeepLink, so
                // the other branches are skipped.
                if (parseReferrer()) {
                    return;
                }
                if (deepLink != null) {
                    handleDeepLink(deepLink);
                } else if (savedState != null) {
                    handleAction(savedState);
                    handlePush(savedState);
                } else {
                    view.openHome();
                }
            }

            // After a failed load, home opens only if an earlier config was saved. Otherwise the
            // user sees just the toast.
            @Override public void onError() {
                view.showToast(context.getString(R.string.error_load_config));
                if (Global.getSavedConfig() != null) {
                    view.openHome();
                }
            }
        });

        // Runs right after the config request starts, not after it finishes. It does not depend on
        // whether the config loads.
        fetchSocialListIfOnline();
    }

    public final void fetchPushToken() {
        // An empty or null saved token triggers a fetch, and config then loads from onTokenReady.
        // Otherwise config loads directly.
        if (TextUtils.isEmpty(GiftFirebaseService.getSavedToken(context))) {
            GiftFirebaseService.fetchFcmToken(context, this::onTokenReady);
        } else {
            loadConfig();
        }
    }

    /**
     * A successful load changes nothing here. Only an error reaches the user, as a toast.
     */
    @SuppressLint("CheckResult") public final void loadSocialList() {
        Loader.loadAndSaveSocialList(new Loader.Callback.SocialList() {
            @Override public void onSocialListLoaded(SocialListResponse response) {
            }

            @Override public void onError() {
                view.showToast(context.getString(R.string.error_load_social));
            }
        });
    }

    /**
     * Linear search that returns the first category whose id matches. An empty list or no match
     * gives null.
     */
    @Nullable public final Category findCategoryById(List<Category> categories, int categoryId) {
        for (Category category : categories) {
            if (category.getId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /**
     * Called for the "show_category" push action. If the category is not in the loaded list, the
     * user goes home.
     */
    public final void loadCategory(final int categoryId) {
        categoriesUseCase = new GetCategories(Schedulers.io(), AndroidSchedulers.mainThread(),
                new CategoryRepository(context));
        categoriesUseCase.execute(new DisposableObserver<List<Category>>() {
            @Override public void onNext(List<Category> categories) {
                Category category = findCategoryById(categories, categoryId);
                if (category != null) {
                    view.openCategory(category);
                } else {
                    view.openHome();
                }
            }

            @Override public void onError(Throwable e) {
                // Same "update_app" convention as the other use cases. Any other error falls back
                // to home.
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateScreen();
                    return;
                }

                view.openHome();
            }

            @Override public void onComplete() {

            }
        }, new GetCategories.Params(phoneProperty.getAppVersion()));
    }

    public final void handleDeepLink(@NonNull Uri deepLink) {
        Log.d("handleDeepLink", deepLink.toString());

        // Only links to the known share hosts are resolved to a gift
        if (deepLink.toString().contains("http://share.example/s/") || deepLink.toString()
                .contains("https://share.example/s/")
                || deepLink.toString().contains("https://gifts-one.example/")
                || deepLink.toString().contains("https://gifts-two.example/")
                || deepLink.toString().contains("podarkivsem://share.example/s/")
                || deepLink.toString().contains("http://share.example:4658/s/")
                || deepLink.toString().contains("203.0.113.25:4658")) {
        } else {
            view.onUnknownDeepLink();
            return;
        }

        // The last path segment is the share id. For example, a path ending in "/s/abc123" yields
        // "abc123".
        String pathSeg = deepLink.getLastPathSegment();

        if (presentByDeepLinkUseCase != null) {
            presentByDeepLinkUseCase.dispose();
        }
        presentByDeepLinkUseCase =
                new GetPresentByDeepLinkId(Schedulers.io(), AndroidSchedulers.mainThread(),
                        deepLinkRepository);

        presentByDeepLinkUseCase.execute(new DisposableObserver<Gift>() {
            @Override public void onNext(Gift gift) {
                trackEvent("present", "share_get",
                        String.valueOf(gift.getId()), null);
                // Html gifts need their file downloaded before they open. Non-html gifts open
                // directly if valid, and otherwise the user goes home with the flag.
                if (gift.getGiftType().equals("html")) {
                    downloadGiftFile(gift);
                } else if (gift.isValid()) {
                    view.openGift(gift);
                } else {
                    view.openHomeWithFlag();
                }
            }

            @Override public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateScreen();
                } else {
                    view.openHomeWithFlag();
                }
            }

            @Override public void onComplete() {

            }
        }, new GetPresentByDeepLinkId.Params(pathSeg, phoneProperty.getAppVersion()));
    }

    public final void handleAction(Bundle bundle) {
        // The action and id are read as strings. A missing action opens home.
        String action = (String) bundle.get("action");
        if (action == null) {
            view.openHome();
            return;
        }

        Log.d("splashPage", action);

        switch (action) {
            case "show_categories":
                view.openCategories();
                break;
            case "show_category":
                // The id must parse as an int. For example, "42" loads category 42, while a
                // missing or non-numeric id opens home.
                String id = (String) bundle.get("id");
                if (id != null) {
                    try {
                        loadCategory(Integer.parseInt(id));
                    } catch (NumberFormatException e) {
                        view.openHome();
                    }
                } else {
                    view.openHome();
                }
                break;
            // "show_top" and every unknown action both lead to the home screen.
            case "show_top":
                view.openHome();
                break;
            case "show_search":
                view.openSearch();
                break;
            default:
                view.openHome();
        }
    }

    /**
     * Only tracks the push selection, with pushId as the label. Navigation for the same bundle is
     * handled by handleAction, which loadConfig calls first.
     */
    public final void handlePush(Bundle bundle) {
        String pushId = (String) bundle.get("pushId");
        if (pushId == null) return;
        BasePresenter presenter = new BasePresenter(context);
        presenter.trackEvent("push", "select", pushId, null);
    }

    /**
     * Hides the network error and restarts from the token step, which reloads the config and
     * re-checks connectivity.
     */
    @Override public void reload() {
        view.hideNetworkError();
        fetchPushToken();
    }

    // The install referrer is handled only once
    public final boolean parseReferrer() {
        String referrer = appPreferences.getInstallReferrer();

        Log.d("handleReferrer", referrer);

        boolean result = false;
        // The processed flag is set whether or not the referrer matched. A referrer without a
        // known link is therefore dropped after its first check as well.
        if (!appPreferences.isReferrerProcessed()) {
            if (referrer.contains("http://share.example/s/") || referrer.contains("https://share.example/s/")
                    || referrer.contains("https://gifts-one.example/") || referrer.contains("https://gifts-two.example/")
                    || referrer.contains("podarkivsem://share.example/s/") || referrer.contains("http://share.example:4658/s/")
                    || referrer.contains("203.0.113.25:4658")) {
                // The referrer string itself is parsed as the deep link, so it goes through the
                // same host check and share-id extraction.
                handleDeepLink(Uri.parse(referrer));
                result = true;
            }
            appPreferences.setReferrerProcessed(true);
        }
        return result;
    }

    @SuppressLint("CheckResult") public final void fetchSocialListIfOnline() {
        // When offline, the channels request is skipped and the network error is shown.
        if (!NetworkManager.isConnected()) {
            view.showNetworkError();
            return;
        }
        // Both the success and error handlers are empty, so the outcome of this request does not
        // change the screen. Only the offline branch affects the view.
        ApiClient.getInstance().getSocialList(Global.getDeviceName(), Global.getDeviceId(),
                GiftsApplication.localeManager.getLanguage(), GiftsApplication.localeManager.getCountry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(channelsResponse -> {
                }, throwable -> {
                });
    }
}
