/*
 * Drives the gift preview screen: it downloads the gift's file and reports progress to the view,
 * reloads the remote config on each resume, and on share decides between an interstitial, an app
 * chooser and a direct send. The config from onResume and the file name and base URL from a
 * finished download are the state that later share calls read. Until that state is set, share
 * paths fall back to the plain gift or pass nulls. Each async use case is held in a field: a
 * restart disposes the old run first, and onStop disposes all four.
 */
package space.ralraro.android.ui.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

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
import space.ralraro.android.data.repository.AnalyticsRepository;
import space.ralraro.android.data.repository.ConfigRepository;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.data.repository.PresentRepository;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.interactor.GeneratePresentDeepLink;
import space.ralraro.android.domain.interactor.GetConfig;
import space.ralraro.android.domain.interactor.GetFile;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.interactor.SetPresentAsUsed;
import space.ralraro.android.domain.model.ApplicationConfig;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.domain.use_case.ShareGiftUC;
import space.ralraro.android.share.MediaListShareWorkerImpl;
import space.ralraro.android.share.MediaShareWorkerImpl;
import space.ralraro.android.share.TextShareWorkerImpl;
import space.ralraro.android.ui.BasePresenter;
import space.ralraro.android.utils.AppUtil;
import space.ralraro.android.utils.ConfigUtil;
import space.ralraro.android.utils.PreferenceUtils;

public class GiftPreviewPresenterImpl extends BasePresenter implements GiftPreviewPresenter {

    public Context context;

    public GiftPreviewView view;

    public NetworkManager networkManager;

    /**
     * Built with text, single-media and media-list share workers; sendGift passes it the file
     * location from the last completed download.
     */
    public ShareGiftUC shareGiftUseCase;
    /**
     * Created once and reused for every markPresentUsed call; it is never replaced.
     */
    public SetPresentAsUsed setPresentAsUsedUseCase;
    /**
     * Replaced on each loadPresentFile call after the previous one is disposed, so onStop always
     * reaches the current download.
     */
    public GetFile getFileUseCase;
    /**
     * fileName and fileBaseUrl are null until a download completes and are reset to null on a
     * download error; sendGift and the chooser read them.
     */
    public String fileName;
    public String fileBaseUrl;

    @NonNull
    public Gift gift;

    /**
     * Recomputed each time onResume receives a config; sendDirect and sendDirectLink swap in the
     * share message only while it is true.
     */
    public boolean sendPending = false;

    @NonNull
    public ConfigRepository configRepository;

    /**
     * Null until the first onResume, then replaced on every resume.
     */
    @Nullable
    public GetConfig notifyConfigUseCase;
    /**
     * Null until the first config arrives, and a failed fetch keeps the previous value; share
     * paths treat null as ads off, chooser off and the plain send way.
     */
    @Nullable
    public Config config;

    /**
     * Shared by the three link-based send ways; starting one disposes any link request still held
     * here.
     */
    public GeneratePresentDeepLink deepLinkUseCase;

    @NonNull
    public DeepLinkRepository deepLinkRepository;

    public SaveRecentPresent saveRecentUseCase;

    /**
     * Builds the network check, share, used-marking, config and deep-link collaborators; the
     * download and config loading start later, in onViewReady and onResume.
     */
    public GiftPreviewPresenterImpl(GiftPreviewView view, Context context, @NonNull Gift presentData) {
        super(context);
        this.context = context;
        this.view = view;
        networkManager = new NetworkManager(context);
        shareGiftUseCase = new ShareGiftUC(new TextShareWorkerImpl(context), new MediaShareWorkerImpl(context), new MediaListShareWorkerImpl(context));

        setPresentAsUsedUseCase = new SetPresentAsUsed(Schedulers.io(), AndroidSchedulers.mainThread(), new AnalyticsRepository());

        gift = presentData;

        configRepository = new ConfigRepository(context);

        deepLinkRepository = new DeepLinkRepository(ApiClient.getInstance());
    }

    @Override
    public void onCreate() {
        long presentId = gift.getId();
        // Records a page view and a select event for the same present id.
        trackPage("presents", "select", String.valueOf(presentId));
        trackEvent("present", "select", String.valueOf(presentId), null);
    }

    /**
     * Starts loading the present file.
     */
    @Override
    public void onViewReady() {
        loadPresentFile();
    }

    @Override
    public void onCloseClick() {
        long presentId = gift.getId();
    }

    @Override
    public void onResume() {
        // The flag is set by updateAdsCounter after a share and consumed here once, so the
        // video shows on the next resume only.
        if (appPreferences.isShowAdsVideoAfter()) {
            view.showAdsVideo();
            appPreferences.setShowAdsVideoAfter(false);
        }

        // Disposing the prior GetConfig first leaves at most one config request in the field
        // across repeated resumes.
        if (notifyConfigUseCase != null) {
            notifyConfigUseCase.dispose();
        }
        notifyConfigUseCase = new GetConfig(Schedulers.io(), AndroidSchedulers.mainThread(), configRepository);
        // The fetch is keyed by device id and app version; errors are ignored, so config and
        // sendPending keep their previous values.
        notifyConfigUseCase.execute(new DisposableObserver<Config>() {
            @Override
            public void onNext(Config config) {
                GiftPreviewPresenterImpl.this.config = config;

                ApplicationConfig applicationConfig = GiftPreviewPresenterImpl.this.config.getApplicationConfig();
                boolean showAdAppSettings = appPreferences.isSettingsShowAdApp();

                // Both the user setting and the config check must agree; otherwise sending is not
                // pending and the notification is hidden.
                if (showAdAppSettings && ConfigUtil.shouldShowShareMessage(applicationConfig, appPreferences)) {
                    sendPending = true;
                    // The "direct" way shows the share message as a notification; any other way, or
                    // a config without one, hides it.
                    if (GiftPreviewPresenterImpl.this.config.getPresentSendConfig() != null
                            && "direct".equals(GiftPreviewPresenterImpl.this.config.getPresentSendConfig().getWay())) {
                        view.showNotification(GiftPreviewPresenterImpl.this.config.getApplicationConfig().getShareMessageNotify());
                    } else {
                        view.hideNotification();
                    }
                } else {
                    sendPending = false;
                    view.hideNotification();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, new GetConfig.Params(phoneProperty.getDeviceId(), phoneProperty.getAppVersion()));
    }

    @SuppressLint("CheckResult")
    public final void loadPresentFile() {
        long presentId = gift.getId();

        // Without a connection only the no-network state is shown and no download starts.
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoNetwork();
        } else {
            view.showLoading();
            // Share stays disabled until the finished file arrives; only the success branch
            // enables it again, so an error leaves it disabled.
            view.setShareEnabled(false);
            trackEvent("present", "load_start", String.valueOf(presentId), null);

            if (getFileUseCase != null) {
                getFileUseCase.dispose();
            }
            // A fresh repository stack is built for every load.
            getFileUseCase = new GetFile(Schedulers.io(), AndroidSchedulers.mainThread(), new FileRepository(context, new DbHelper(context), new FileManager()));
            getFileUseCase.execute(new DisposableObserver<DownloadFile>() {
                @Override
                public void onNext(DownloadFile downloadFile) {
                    // Items with a null url are treated as progress, and an item with a url as the
                    // finished file.
                    if (downloadFile.url != null) {
                        fileName = Uri.parse(downloadFile.url).getLastPathSegment();
                        // Splits the URL at its last slash, e.g. "cdn/x/clip.mp4" gives fileName
                        // "clip.mp4" and fileBaseUrl "cdn/x/".
                        fileBaseUrl = downloadFile.url.substring(0, downloadFile.url.lastIndexOf('/') + 1);
                        view.hideLoading();
                        view.setShareEnabled(true);
                        view.showPresent(downloadFile.url);
                        view.setProgress(100);
                        trackEvent("present", "load_complete", String.valueOf(presentId), null);
                    } else {
                        // Percentage from bytes, rounded to nearest: 512 of 2048 bytes gives 25,
                        // and 1023 of 2048 gives 49.95, which rounds to 50.
                        int progress = (int) Math.round(((100.0 * downloadFile.downloadedBytes) / downloadFile.totalBytes));
                        view.setProgress(progress);
                        Log.d("Progress", String.valueOf(progress));
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // Clearing the location means a later sendGift or chooser gets nulls instead
                    // of a stale file.
                    fileBaseUrl = null;
                    fileName = null;
                    view.hideLoading();

                    // With a null message, loading is hidden but no error is shown; only unknown
                    // messages are sent to Crashlytics and tracked as load_error.
                    String message = throwable.getMessage();
                    if (message != null) {
                        switch (message) {
                            case "update_app":
                                view.showUpdateRequired();
                                break;
                            // Running out of space shows both the space-specific view and a text
                            // error.
                            case "ERROR_NO_SPACE_AVAILABLE":
                                view.showSpaceError();
                                view.showError(context.getString(R.string.error_no_space_available));
                                break;
                            default:
                                view.showError(context.getString(R.string.text_error_unknown));
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                                trackEvent("present", "load_error", String.valueOf(presentId), null);
                                break;
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            }, new GetFile.Params(gift.getOriginalUrl()));
        }
    }

    @Override
    public void setSendListener(OnPresentSendListener listener) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Disposes the four use cases held in fields; onResume recreates only GetConfig, and the
        // download starts again only through another loadPresentFile call.
        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }

        if (notifyConfigUseCase != null) {
            notifyConfigUseCase.dispose();
        }

        if (saveRecentUseCase != null) {
            saveRecentUseCase.dispose();
        }

        if (getFileUseCase != null) {
            getFileUseCase.dispose();
        }
    }

    @Override
    public void onShareClick() {
        if (!networkManager.isConnectedOrConnecting()) {
            view.showNoNetwork();
        } else {
            // Interstitials before sharing are considered only when ads are not turned off and a
            // loaded config has an ads config that enables them.
            if (!PreferenceUtils.isNoAds()) {
                if (this.config != null && this.config.getAdsConfig() != null && this.config.getAdsConfig().isInterstitialsBefore()) {
                    // times is the counter before this share is counted; updateAdsCounter adds
                    // that increment later.
                    int times = appPreferences.getGiftShareTimes();
                    int afterFirst = config.getAdsConfig().getInterstitialsBeforeFirst();
                    // afterEach is the configured gap plus one, which is the length of the ad
                    // cycle.
                    int afterEach = config.getAdsConfig().getInterstitialsBeforeEach() + 1;

                    // Example with first=2 and each=1 (afterEach 2): times 2 gives (1-2)%2 = -1,
                    // so no ad; times 3 gives 0, so an ad; times 5 gives 0 again. Java's % keeps
                    // the sign of the dividend, so the negative case matches only when afterEach
                    // is 1.
                    if (times >= afterFirst) {
                        times--;
                        if ((times - afterFirst) % afterEach == 0) {
                            // The share is dispatched before the view is asked to show the
                            // interstitial.
                            dispatchShare();
                            view.showAds(config.getAdsConfig());
                        } else {
                            dispatchShare();
                        }
                    } else {
                        dispatchShare();
                    }
                } else {
                    dispatchShare();
                }
            } else {
                dispatchShare();
            }
        }
    }

    public final void shareWithApps(Gift present) {
        // Reads the cached social app list stored under this preferences key.
        final String cachedAppsKey = "PREFERENCE_SOCIAL_KEY";
        List<SocialApp> socialApps = null;

        SocialListResponse response = Preferences.getObject(context, cachedAppsKey, SocialListResponse.class);
        if (response != null) {
            socialApps = response.getSocialApps();
        } else {
            updateAdsCounter();
        }

        // The chooser appears only when the cache holds apps that are installed; a missing list,
        // an empty list or no installed app goes to updateAdsCounter, which sends through the
        // configured way.
        if (socialApps != null) {
            if (socialApps.isEmpty()) {
                updateAdsCounter();
            } else {
                List<SocialApp> filtered = AppUtil.filterAvailableApps(context, socialApps);
                if (filtered.isEmpty()) {
                    updateAdsCounter();
                } else {
                    // The creator is built from the current fileBaseUrl and fileName, which are
                    // null if the download did not finish; this path leaves the share counter
                    // unchanged.
                    MediaSharableCreator creator = new MediaSharableCreator(present, fileBaseUrl, fileName);
                    view.showShareChooser(filtered, present, creator);
                }
            }
        } else {
            updateAdsCounter();
        }
    }

    public final void updateAdsCounter() {
        // The persisted counter is incremented first, so the ad check below already counts this
        // share.
        appPreferences.setGiftShareTimes(appPreferences.getGiftShareTimes() + 1);
        saveToRecents(gift);
        // Sending starts before the video flag is decided; the flag only takes effect in the next
        // onResume.
        sendByWay();
        if (!PreferenceUtils.isNoAds()) {
            if (this.config != null && this.config.getAdsConfig() != null && this.config.getAdsConfig().isInterstitialsAfter()) {
                int times = appPreferences.getGiftShareTimes();
                int afterFirst = config.getAdsConfig().getInterstitialsAfterFirst();
                int afterEach = config.getAdsConfig().getInterstitialsAfterEach() + 1;

                // Example with first=1 and each=1 (afterEach 2): times 1 gives (1-1-1)%2 = -1, no
                // video; times 2 gives 0, video; times 3 gives 1, none; times 4 gives 0, video.
                // Every other branch sets the flag to false, so an earlier true is overwritten.
                if (times >= afterFirst) {
                    if ((times - 1 - afterFirst) % afterEach == 0) {
                        appPreferences.setShowAdsVideoAfter(true);
                    } else {
                        appPreferences.setShowAdsVideoAfter(false);
                    }
                } else {
                    appPreferences.setShowAdsVideoAfter(false);
                }
            } else {
                appPreferences.setShowAdsVideoAfter(false);
            }
        } else {
            appPreferences.setShowAdsVideoAfter(false);
        }
    }

    public final void saveToRecents(Gift present) {
        String tag = "Recents";
        Log.d(tag, "Saving present: " + present.getId() + " | " + present.getName() + " | " + present.getPreviewUrl() + " | " + present.getOriginalUrl());
        // Only the latest save is held; one still in the field is disposed first.
        if (saveRecentUseCase != null) {
            saveRecentUseCase.dispose();
        }
        saveRecentUseCase = new SaveRecentPresent(Schedulers.io(), AndroidSchedulers.mainThread(), new PresentRepository(context));
        // Results and errors are only logged, and a failed save does not affect sending.
        saveRecentUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String id) {
                Log.d("Recent", "Present saved to recents.");
            }

            @Override
            public void onError(Throwable e) {
                Log.d(tag, "Present saving to recents error.");
            }

            @Override
            public void onComplete() {
            }
        }, new SaveRecentPresent.Params(present));
    }

    public final void sendShareText(String text) {
        // Hands the text to the view's text share, then records both a send event and a share_make
        // event.
        view.shareText(text);
        long presentId = gift.getId();
        trackEvent("present", "send", String.valueOf(presentId), null);
        trackEvent("present", "share_make", String.valueOf(presentId), null);
    }

    public final void sendGift(Gift gift, String text) {
        // Tracks the id of the gift passed in; the advertisement copy from sendDirect carries the
        // same id.
        long presentId = gift.getId();
        trackEvent("present", "send", String.valueOf(presentId), null);

        // Uses the file location from the last completed download; text may be null.
        shareGiftUseCase.shareGift(gift, text, fileBaseUrl, fileName);
    }

    public final void markPresentUsed(long presentId) {
        // Errors other than update_app are ignored, and completion is only logged.
        setPresentAsUsedUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String message) {
            }

            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                if ("update_app".equals(message)) {
                    view.showUpdateRequired();
                }
            }

            @Override
            public void onComplete() {
                Log.d("SET_USED", "done");
            }
        }, new SetPresentAsUsed.Params(presentId, phoneProperty.getDeviceId()));
    }

    public void dispatchShare() {
        // Social sharing needs a loaded config with the app-list flag on and a cached social list;
        // otherwise the send goes straight through updateAdsCounter.
        boolean isSocialSharingEnabled;
        if (this.config != null) {
            isSocialSharingEnabled = this.config.getApplicationConfig().isShowApplicationListForSharing();
        } else {
            isSocialSharingEnabled = false;
        }

        if (!isSocialSharingEnabled || Preferences.getObject(context, "PREFERENCE_SOCIAL_KEY", SocialListResponse.class) == null) {
            updateAdsCounter();
        } else {
            shareWithApps(gift);
        }
    }

    public final void sendByWay() {
        long presentId = this.gift.getId();
        // The present is marked used before any send way is chosen, and the send does not wait for
        // that request to finish.
        markPresentUsed(presentId);

        // When the user setting is off, the config's way is ignored and the plain gift is sent.
        if (!appPreferences.isSettingsShowAdApp()) {
            sendGift(this.gift, null);
            return;
        }

        // An unknown way, or a missing config, send config or way value, falls back to the plain
        // gift.
        if (this.config != null && this.config.getPresentSendConfig() != null && this.config.getPresentSendConfig().getWay() != null) {
            switch (this.config.getPresentSendConfig().getWay()) {
                case "direct":
                    sendDirect();
                    break;

                case "sharelink":
                    sendShareLink();
                    break;

                case "directtext":
                    sendDirectText();
                    break;

                case "directlink":
                    sendDirectLink();
                    break;

                case "sharemessagelink":
                    sendShareMessageLink();
                    break;

                default:
                    sendGift(this.gift, null);
                    break;
            }
        } else {
            sendGift(this.gift, null);
        }
    }

    /**
     * direct: while a send is pending, shares the share message as an advertisement text gift
     */
    public final void sendDirect() {
        if (sendPending) {
            // Without a loaded config, the advertisement gift carries null text.
            Gift advGift = new Gift(gift.getId(), gift.getName(), "advertisement", "text/plain", (config != null) ? config.getApplicationConfig().getShareMessageText(): null, null, null);
            sendGift(advGift, null);
        } else {
            sendGift(this.gift, null);
        }
    }

    /**
     * directtext: shares the gift with the configured present text
     */
    public final void sendDirectText() {
        String presentText = null;
        if (this.config != null) {
            // With no config, presentText stays null and the gift is shared without text.
            presentText = this.config.getApplicationConfig().getShareMessagePresentText();
        }
        sendGift(this.gift, presentText);
    }

    /**
     * sharelink: just send link
     */
    public final void sendShareLink() {
        // Any earlier link request is disposed before the field is replaced, so onStop reaches the
        // current one.
        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }
        deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);
        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                // Only the generated link is shared, as text.
                sendShareText(link);
            }

            @Override
            public void onError(Throwable throwable) {
                // update_app shows the update prompt and sends nothing; any other failure sends
                // the plain gift.
                String message = throwable.getMessage();
                if ("update_app".equals(message)) {
                    view.showUpdateRequired();
                } else {
                    // fallback
                    sendGift(gift, null);
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), null));
    }

    /**
     * sharemessagelink: send share message and link, optionally replacing %LINK%
     */
    public final void sendShareMessageLink() {
        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }
        deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);
        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                // Example: "Open %LINK%" with link L becomes "Open L", and every placeholder is
                // replaced; a message without one is sent unchanged, so the link is dropped. A
                // null config sends nothing.
                if (config != null) {
                    String message = config.getApplicationConfig().getShareMessageText();
                    if (message.contains("%LINK%")) {
                        message = message.replace("%LINK%", link);
                        sendShareText(message);
                    } else {
                        sendShareText(config.getApplicationConfig().getShareMessageText());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                String message = throwable.getMessage();
                if ("update_app".equals(message)) {
                    view.showUpdateRequired();
                } else {
                    // fallback
                    sendGift(gift, null);
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), null));
    }

    /**
     * directlink: send link
     */
    public final void sendDirectLink() {
        // A link is generated only while a send is pending; otherwise the plain gift goes out, as
        // with the default way.
        if (sendPending) {
            if (deepLinkUseCase != null) {
                deepLinkUseCase.dispose();
            }
            deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);
            deepLinkUseCase.execute(new DisposableObserver<String>() {
                @Override
                public void onNext(String link) {
                    if (config != null) {
                        // Same placeholder rule as sendShareMessageLink: every %LINK% is replaced,
                        // and a message without one is sent without the link.
                        if (config.getApplicationConfig().getShareMessageText().contains("%LINK%")) {
                            sendShareText(config.getApplicationConfig().getShareMessageText().replace("%LINK%", link));
                        } else {
                            sendShareText(config.getApplicationConfig().getShareMessageText());
                        }
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    String message = throwable.getMessage();
                    if ("update_app".equals(message)) {
                        view.showUpdateRequired();
                    } else {
                        // fallback
                        sendGift(gift, null);
                    }
                }

                @Override
                public void onComplete() {

                }
            }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), null));
        } else {
            sendGift(this.gift, null);
        }
    }

}
