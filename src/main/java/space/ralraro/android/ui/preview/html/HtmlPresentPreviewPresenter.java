/*
 * Drives the screen that previews an HTML gift and sends it. onStart fetches a Config into a
 * field, and until it arrives config stays null, which turns off every ad decision and makes the
 * share text the bare link. onSendClick checks the network and downloads the preview file, then
 * the original file; after both succeed it enables sending and shows the preview with the
 * preview's local path. onFinishClick may show an interstitial first, then chooseShareFlow either
 * offers installed social apps or goes to updateAdsState. updateAdsState counts the share, saves
 * the gift as recent, builds and shares a deep link, and flags a video ad for onResume, while
 * onStop disposes the running use cases.
 */
package space.ralraro.android.ui.preview.html;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.data.api.entities.SocialListResponse;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.data.files.FileManager;
import space.ralraro.android.data.repository.ConfigRepository;
import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.interactor.GeneratePresentDeepLink;
import space.ralraro.android.domain.interactor.GetConfig;
import space.ralraro.android.domain.interactor.GetFile;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.interactor.SetPresentAsUsed;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.repository.AnalyticsRepository;
import space.ralraro.android.domain.repository.DeepLinkRepository;
import space.ralraro.android.domain.repository.PresentRepository;
import space.ralraro.android.ui.BasePresenter;
import space.ralraro.android.ui.preview.GiftPreviewPresenter;
import space.ralraro.android.utils.AppUtil;
import space.ralraro.android.utils.PreferenceUtils;

/**
 * Each use case field holds the latest request of its kind, and starting a new request disposes
 * the previous one first, so only the newest request of each kind is kept.
 */
public class HtmlPresentPreviewPresenter extends BasePresenter implements HtmlPresentPreviewContract.Presenter {

    @NonNull
    private final HtmlPresentPreviewContract.View view;
    @NonNull
    private final Gift gift;
    /**
     * Used for preference lookups, app filtering and string resources; it is assigned only in the
     * constructor.
     */
    private Context context;

    @NonNull
    private NetworkManager networkManager;

    @NonNull
    private Resources resources;

    @NonNull
    private DeepLinkRepository deepLinkRepository;

    @NonNull
    private AnalyticsRepository analyticsRepository;

    @NonNull
    private FileRepository fileRepository;

    @NonNull
    private PresentRepository presentRepository;

    @NonNull
    private ConfigRepository configRepository;

    @Nullable
    private GeneratePresentDeepLink deepLinkUseCase;

    @Nullable
    private SetPresentAsUsed setUsedUseCase;

    @Nullable
    private SaveRecentPresent recentPresentUseCase;

    @Nullable
    private GetConfig configUseCase;

    /**
     * Filled by the GetConfig observer in onStart. updateAdsState, generateShareLink,
     * chooseShareFlow and onFinishClick all read it and treat null as no ads, no message template
     * and no app list.
     */
    @Nullable
    private Config config;

    @Nullable
    private GetFile originalFileUseCase;

    @Nullable
    private GetFile previewFileUseCase;

    /**
     * Local path of the downloaded preview. It is set before the original download starts and
     * passed to showGiftPreview once the original arrives, and it is null until then.
     */
    private String filePath;

    public HtmlPresentPreviewPresenter(@NonNull HtmlPresentPreviewContract.View view,
                                       @NonNull Gift gift,
                                       @NonNull Context context,
                                       boolean isRawFile) {
        super(context);

        this.context = context;
        this.view = view;
        this.gift = gift;

        // Every collaborator is created here from the context, so each presenter builds its own
        // repositories.
        this.resources = context.getResources();
        this.networkManager = new NetworkManager(context);
        this.fileRepository = new FileRepository(context, new DbHelper(context), new FileManager());
        this.deepLinkRepository = new space.ralraro.android.data.repository.DeepLinkRepository(ApiClient.getInstance());
        this.analyticsRepository = new space.ralraro.android.data.repository.AnalyticsRepository();
        this.presentRepository = new space.ralraro.android.data.repository.PresentRepository(context);
        this.configRepository = new ConfigRepository(context);
    }

    /**
     * Shows the social-app picker only when a cached SocialListResponse lists at least one app
     * that AppUtil reports as available. Every other case goes to updateAdsState, which shares the
     * link directly.
     */
    private void showShareDialog(Gift gift) {
        List<SocialApp> socialApps = null;
        SocialListResponse socialListResponse =
                Preferences.getObject(context, "PREFERENCE_SOCIAL_KEY", SocialListResponse.class);

        if (socialListResponse != null) {
            socialApps = socialListResponse.getSocialApps();
        } else {
            // socialApps stays null on this path, so the final else branch below also runs.
            updateAdsState();
        }

        if (socialApps != null) {
            if (socialApps.isEmpty()) {
                updateAdsState();
            } else {
                List<SocialApp> availableApps = AppUtil.filterAvailableApps(context, socialApps);
                if (availableApps.isEmpty()) {
                    updateAdsState();
                } else {
                    view.showSocialApps(availableApps, gift);
                }
            }

        } else {
            updateAdsState();
        }
    }

    /**
     * Runs when a share goes out: it raises the share counter, saves the gift as recent and
     * requests the share link, then decides whether onResume should play a video ad.
     */
    private void updateAdsState() {
        appPreferences.setGiftShareTimes(appPreferences.getGiftShareTimes() + 1);
        saveRecentPresent(gift);
        generateShareLink();

        // No-ads mode, a missing config or disabled after-interstitials set the flag to false
        // rather than leaving its previous value.
        if (PreferenceUtils.isNoAds() || config == null || config.getAdsConfig() == null ||
                !config.getAdsConfig().isInterstitialsAfter()) {
            appPreferences.setShowAdsVideoAfter(false);
            return;
        }

        int sendingCount = appPreferences.getGiftShareTimes();
        int disabledCount = config.getAdsConfig().getInterstitialsAfterFirst();
        // The each-setting counts shares skipped between ads, so adding one gives the length of
        // the cycle.
        int enableInterval = config.getAdsConfig().getInterstitialsAfterEach() + 1;

        if (sendingCount < disabledCount) {
            appPreferences.setShowAdsVideoAfter(false);
        } else {
            // The counter was already raised above. Example with first=2 and each=1, giving an
            // interval of 2: count 2 gives -1 % 2 = -1 (no ad), 3 gives 0 (ad), 4 gives 1 (no ad)
            // and 5 gives 0 (ad).
            if ((sendingCount - 1 - disabledCount) % enableInterval == 0) {
                appPreferences.setShowAdsVideoAfter(true);
            } else {
                appPreferences.setShowAdsVideoAfter(false);
            }
        }
    }

    /**
     * Started only from the preview download's onNext. Its success is what enables sending and
     * hides the progress that loadPreviewFile showed.
     */
    private void loadOriginalFile() {
        if (originalFileUseCase != null) {
            originalFileUseCase.dispose();
        }

        originalFileUseCase = new GetFile(Schedulers.io(), AndroidSchedulers.mainThread(), fileRepository);

        originalFileUseCase.execute(new DisposableObserver<DownloadFile>() {
            @Override
            public void onNext(DownloadFile downloadFile) {
                // A null url changes nothing in the view, so progress stays visible and sending
                // stays disabled.
                if (downloadFile.url != null) {
                    view.setSendEnabled(true);
                    view.hideProgress();
                    view.showGiftPreview(gift, filePath);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A message of exactly update_app asks the view for an update prompt. Any other
                // error, including one with a null message, shows a fixed failure text and tracks
                // load_error.
                if (e.getMessage() != null && e.getMessage().equals("update_app")) {
                    view.showUpdateApp();
                } else {
                    view.showErrorMessage("Не удалось загрузить ресурс.");
                    trackEvent("present",
                            "load_error",
                            String.valueOf(gift.getId()),
                            null
                    );
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GetFile.Params(gift.getOriginalUrl()));
    }

    /**
     * Start of the download chain from onSendClick. With no network it only shows the offline
     * state; otherwise it disables sending and shows progress until loadOriginalFile or an error
     * ends it.
     */
    private void loadPreviewFile() {
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoInternet();
            return;
        }

        view.setSendEnabled(false);
        view.showProgress();

        if (previewFileUseCase != null) {
            previewFileUseCase.dispose();
        }

        previewFileUseCase = new GetFile(Schedulers.io(), AndroidSchedulers.mainThread(), fileRepository);

        previewFileUseCase.execute(new DisposableObserver<DownloadFile>() {
            @Override
            public void onNext(DownloadFile downloadFile) {
                if (downloadFile.url != null) {
                    filePath = downloadFile.url;
                    loadOriginalFile();
                }
            }

            @Override
            public void onError(Throwable e) {
                view.hideProgress();

                // An error with a null message ends here after hiding progress, with no message
                // shown. Only the default branch records the exception in Crashlytics and tracks
                // load_error.
                if (e.getMessage() != null) {

                    switch (e.getMessage()) {
                        case "ERROR_NO_SPACE_AVAILABLE":
                            view.showErrorMessage(resources.getString(R.string.error_no_space_available));
                            break;

                        case "update_app":
                            view.showUpdateApp();
                            break;

                        default:
                            view.showErrorMessage(context.getString(R.string.text_error_unknown));

                            FirebaseCrashlytics.getInstance().recordException(e);

                            trackEvent("present",
                                    "load_error",
                                    String.valueOf(gift.getId()),
                                    null);

                            break;
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GetFile.Params(gift.getPreviewUrl()));
    }

    /**
     * Results and errors from SaveRecentPresent are all ignored.
     */
    private void saveRecentPresent(Gift gift) {
        if (recentPresentUseCase != null) {
            recentPresentUseCase.dispose();
        }

        recentPresentUseCase = new SaveRecentPresent(
                Schedulers.io(),
                AndroidSchedulers.mainThread(),
                presentRepository
        );

        recentPresentUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String response) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, new SaveRecentPresent.Params(gift));
    }

    /**
     * Called from updateAdsState after the share counter was raised. An offline check here returns
     * without sharing, and the raised count stays as it is.
     */
    private void generateShareLink() {
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoInternet();
            return;
        }

        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }

        deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);

        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String url) {
                // A null or empty link does nothing: no share, no events, and the present is not
                // marked as used.
                if (url != null && !url.isEmpty()) {
                    if (config != null) {
                        // %LINK% in the configured surprise message is replaced by the link, so
                        // "Open %LINK%" with link L becomes "Open L".
                        String message = config.getApplicationConfig().getShareMessageSurprise().replace("%LINK%", url);
                        view.sharePageUrl(message);

                    } else {
                        view.sharePageUrl(url);
                    }

                    trackEvent(
                            "present",
                            "share_make",
                            String.valueOf(gift.getId()),
                            null
                    );

                    trackEvent(
                            "present",
                            "send",
                            String.valueOf(gift.getId()),
                            null
                    );

                    // The present is marked as used only after a link was produced and handed to
                    // the view.
                    setPresentAsUsed(gift.getId());

                }
            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateApp();
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), null));
    }

    /**
     * Reports the present as used through the analytics repository. Only an update_app error
     * reaches the view.
     */
    private void setPresentAsUsed(long presentId) {
        if (setUsedUseCase != null) {
            setUsedUseCase.dispose();
        }

        setUsedUseCase = new SetPresentAsUsed(Schedulers.io(), AndroidSchedulers.mainThread(), analyticsRepository);
        setUsedUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String response) {

            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateApp();
                }
            }

            @Override
            public void onComplete() {

            }
        }, new SetPresentAsUsed.Params(
                presentId,
                phoneProperty.getDeviceId()
        ));
    }

    @Override
    public void setOnPresentSendListener(@Nullable GiftPreviewPresenter.OnPresentSendListener onPresentSentListener) {

    }

    /**
     * Определит, по какому пути пойдет приложение дальше -
     * подсунем ли рекламу
     * или социальные приложения.
     */
    private void chooseShareFlow() {

        // The list is offered only when the config asks for it and a cached SocialListResponse
        // exists. While config is still null, the flow goes to updateAdsState.
        boolean shouldShowApplicationList = config != null
                && config.getApplicationConfig().isShowApplicationListForSharing()
                && Preferences.getObject(context, "PREFERENCE_SOCIAL_KEY", SocialListResponse.class) != null;

        if (shouldShowApplicationList) {
            showShareDialog(gift);
        } else {
            updateAdsState();
        }
    }

    /**
     * Shows the gift with no file path first, then starts the downloads. Page and event tracking
     * fire whether or not the network check inside loadPreviewFile passes.
     */
    @Override
    public void onSendClick() {
        view.showGiftPreview(gift, null);
        loadPreviewFile();
        trackPage("presents", "select", String.valueOf(gift.getId()));
        trackEvent("present", "select", String.valueOf(gift.getId()), null);
    }

    @Override
    public void onCloseClick() {
        view.close();
    }

    /**
     * Plays the video ad flagged by updateAdsState, then clears the flag so each flagged share
     * shows it once.
     */
    @Override
    public void onResume() {
        view.showContent();

        if (appPreferences.isShowAdsVideoAfter()) {
            view.showAdsVideo();
            appPreferences.setShowAdsVideoAfter(false);
        }
    }

    /**
     * Fetches config again on every start, and a new result replaces the field. Errors other than
     * update_app leave the previous config in place.
     */
    @Override
    public void onStart() {
        configUseCase = new GetConfig(Schedulers.io(), AndroidSchedulers.mainThread(), configRepository);
        configUseCase.execute(new DisposableObserver<Config>() {
            @Override
            public void onNext(Config config) {
                HtmlPresentPreviewPresenter.this.config = config;
            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    view.showUpdateApp();
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GetConfig.Params(phoneProperty.getDeviceId(), phoneProperty.getAppVersion()));
    }

    /**
     * Disposes each use case held in the fields; config and filePath keep their values.
     */
    @Override
    public void onStop() {
        if (previewFileUseCase != null) {
            previewFileUseCase.dispose();
        }

        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }

        if (setUsedUseCase != null) {
            setUsedUseCase.dispose();
        }

        if (recentPresentUseCase != null) {
            recentPresentUseCase.dispose();
        }

        if (configUseCase != null) {
            configUseCase.dispose();
        }

        if (originalFileUseCase != null) {
            originalFileUseCase.dispose();
        }
    }

    /**
     * Opens the gift details only when online; offline, hideContent is skipped and only the
     * offline state is shown.
     */
    @Override
    public void onPreviewLoaded() {
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoInternet();
            return;
        }

        view.hideContent();
        view.showGiftDetails(gift);
    }

    /**
     * Uses the same counting scheme as updateAdsState but with the before-interstitial settings.
     * It reads the counter before updateAdsState raises it.
     */
    @Override
    public void onFinishClick() {
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoInternet();
            return;
        }

        // проверка, не отключена ли реклама в настройках
        // и пришла ли её конфигурация
        if (PreferenceUtils.isNoAds() || config == null || config.getAdsConfig() == null
                || !config.getAdsConfig().isInterstitialsBefore()) {
            chooseShareFlow();
            return;
        }


        int sendingCount = appPreferences.getGiftShareTimes();
        int disabledCount = config.getAdsConfig().getInterstitialsBeforeFirst();
        int enableInterval = config.getAdsConfig().getInterstitialsBeforeEach() + 1;

        if (sendingCount < disabledCount) {
            chooseShareFlow();
        } else {
            // Example with first=0 and each=2, giving an interval of 3: count 0 gives -1 % 3 = -1
            // (no ad), 1 gives 0 (ad), 2 gives 1 (no ad) and 4 gives 3 % 3 = 0 (ad).
            if ((sendingCount - 1 - disabledCount) % enableInterval == 0) {
                // The share flow starts before showAds, and each branch of this method calls
                // chooseShareFlow exactly once.
                chooseShareFlow();
                view.showAds(config.getAdsConfig());
                return;
            } else {
                chooseShareFlow();
            }
        }
    }
}
