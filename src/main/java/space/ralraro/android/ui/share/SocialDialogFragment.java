/*
 * Bottom sheet that lets the user pick an app to share a gift through, or skip to a default share.
 * onCreate restores the app list, gift and media creator from the arguments, builds its
 * collaborators, loads the config and the direct-share flag, and onViewCreated fills the grid. A
 * pick (onItemSelected) or the skip button (skipSharing) dismisses the sheet, checks the network,
 * counts the share, logs the choice, saves the gift as recent, runs the share and then updates the
 * ad flag. The share step marks the gift used and, depending on media, target and config, sends a
 * deep-link message, a copied file, plain text or an SMS.
 */
package space.ralraro.android.ui.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.data.repository.AnalyticsRepository;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.databinding.DialogSocialSheetBinding;
import space.ralraro.android.domain.FileManager;
import space.ralraro.android.domain.interactor.GeneratePresentDeepLink;
import space.ralraro.android.domain.interactor.SaveRecentPresent;
import space.ralraro.android.domain.interactor.SetPresentAsUsed;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.global.Global;
import space.ralraro.android.global.SenderAdsCounter;
import space.ralraro.android.ui.BasePresenter;
import space.ralraro.android.ui.update_app.UpdateAppActivity;
import space.ralraro.android.utils.ConfigUtil;
import space.ralraro.android.utils.PhoneProperty;
import space.ralraro.android.utils.PreferenceUtils;

public class SocialDialogFragment extends BottomSheetDialogFragment implements SocialAdapter.ItemListener {

    /**
     * Bundle keys for the three arguments written by newInstance and read back in restoreState.
     */
    private static final String ARGUMENT_LIST = "space.ralraro.android.ui.share.list";
    private static final String ARGUMENT_GIFT = "space.ralraro.android.ui.share.gift";
    private static final String ARGUMENT_MEDIA = "space.ralraro.android.ui.share.media";

    public DialogSocialSheetBinding binding;
    public Context context;

    public List<SocialApp> socialApps;
    public Gift gift;
    public MediaSharableCreator mediaCreator;


    /**
     * Loaded from stored preferences in onCreate and may be absent; each method here that reads it
     * checks for null first.
     */
    @Nullable
    public Config config;

    public DeepLinkRepository deepLinkRepository;
    public GeneratePresentDeepLink deepLinkUseCase;
    public PhoneProperty phoneProperty;
    public SetPresentAsUsed setPresentAsUsed;
    public SaveRecentPresent saveRecentPresent;
    public AppPreferences appPreferences;
    public NetworkManager networkManager;
    public BasePresenter presenter;
    /**
     * Computed once in onCreate from the config and stored preferences. It stays false when no
     * config is loaded, which sends the "direct" and "directlink" ways to the file share.
     */
    public boolean useDirectShare;

    /**
     * Click handler for the skip button, wired in onCreateView.
     */
    private void onSkipClicked(View view) {
        skipSharing();
    }

    public static SocialDialogFragment newInstance(List<SocialApp> apps, Gift gift, MediaSharableCreator mediaCreator) {
        final SocialDialogFragment shareFragment = new SocialDialogFragment();
        Bundle args = new Bundle();
        // The passed list must actually be an ArrayList, otherwise this cast throws
        // ClassCastException.
        args.putParcelableArrayList(ARGUMENT_LIST, (ArrayList<? extends Parcelable>) apps);
        // Gift and media creator travel as Serializable values, so they come back with the
        // arguments when the fragment is re-created.
        args.putSerializable(ARGUMENT_GIFT, gift);
        args.putSerializable(ARGUMENT_MEDIA, mediaCreator);
        shareFragment.setArguments(args);
        return shareFragment;
    }


    public void skipSharing() {
        // The sheet is dismissed first, so it closes even when the share stops for lack of
        // network. dismissAllowingStateLoss does not throw if state was already saved.
        dismissAllowingStateLoss();

        if (!networkManager.isConnectedOrConnecting())  {
            showNoInternet();
            return;
        }

        // The share count is read, incremented and written back, so each skip or pick adds one.
        appPreferences.setGiftShareTimes(appPreferences.getGiftShareTimes() + 1);

        // Logs the skip under the same event a pick uses, with "skip" in place of a network name.
        presenter.trackEventByAppTid("app", "slct", "skip", null);

        Global.saveRecentPresent(gift);

        // With no chosen target, shareDefault takes its send way from the config's present send
        // settings.
        shareDefault();

        // Runs after the share has started, so the ad flag reflects this send.
        updateAdsPreference();

    }

    public final void restoreState(Bundle args) {
        // With null arguments the three fields keep their previous values, null on a fresh
        // fragment.
        if (args != null) {
            this.socialApps = args.getParcelableArrayList(ARGUMENT_LIST);
            this.gift = (Gift) args.getSerializable(ARGUMENT_GIFT);
            this.mediaCreator = (MediaSharableCreator) args.getSerializable(ARGUMENT_MEDIA);
        }
    }

    @Override
    public void onItemSelected(SocialApp socialApp) {
        dismissAllowingStateLoss();

        if (!networkManager.isConnectedOrConnecting()) {
            showNoInternet();
            return;
        }
        appPreferences.setGiftShareTimes(appPreferences.getGiftShareTimes() + 1);

        // The event label is the chosen app's network name, so pick and skip events differ only by
        // this value.
        presenter.trackEventByAppTid("app", "slct", socialApp.getNet(), null);

        Global.saveRecentPresent(gift);

        shareToApp(socialApp);

        updateAdsPreference();

    }

    public final void shareViaFile(SocialApp app, String description) {
        // Concrete data-layer file manager used through the domain interface.
        final FileManager fm = new space.ralraro.android.data.files.FileManager();

        // The tmp folder under the cache dir is deleted and re-created on each call, so only the
        // latest shared copy remains there.
        File tmpDir = new File(context.getCacheDir().getPath() + "/tmp/");
        if (tmpDir.exists()) {
            fm.deleteFile(tmpDir);
        }

        tmpDir.mkdir();

        // The copy keeps the source file name, so the receiving app sees the same name.
        File outputFile = new File(tmpDir, mediaCreator.create().getFileName());
        try {
            File inputFile = new File(mediaCreator.create().getDirPath(), mediaCreator.create().getFileName());
            fm.copyFile(inputFile, outputFile);
            // FileProvider turns the private cache file into a content URI that the target app can
            // read; the authority must match the provider declared in the manifest.
            Uri uri = FileProvider.getUriForFile(context, "space.ralraro.android.fileprovider", outputFile);
            if (uri != null) {
                launchShareIntent(app, uri, description);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void generateLinkAndShare(final SocialApp app, final boolean viaSms) {
        // A pending link request is disposed before a new one starts, so a late result from an
        // earlier request cannot launch a second share.
        if (deepLinkUseCase != null) {
            deepLinkUseCase.dispose();
        }

        // Work runs on the io scheduler and results arrive on the main thread, where intents can
        // be started.
        deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);

        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                // A null or empty link sends nothing.
                if (link == null || link.isEmpty()) {
                    return;
                }
                if (config == null) {
                    return;
                }
                // When the surprise template holds the %LINK% marker, the marker is replaced by
                // the link; for example, "Open %LINK%" with link "x" gives "Open x". Without the
                // marker, the template is sent unchanged and the link is not included.
                if (config.getApplicationConfig().getShareMessageSurprise().contains("%LINK%")) {
                    String format = config.getApplicationConfig().getShareMessageSurprise();
                    String message = format.replace("%LINK%", link);
                    if (viaSms) {
                        sendSms(message);
                    } else {
                        launchShareIntent(app, null, message);
                    }


                } else {
                    String share = config.getApplicationConfig().getShareMessageSurprise();
                    if (viaSms) {
                        sendSms(share);
                    } else {
                        launchShareIntent(app, null, share);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only an error whose message is exactly "update_app" has an effect, opening the
                // update screen; other errors send nothing.
                if ("update_app".equals(e.getMessage())) {
                    startUpdateApp();
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), (app == null ? null : app.getNet())));
    }


    public final void markPresentUsed(long presentId) {
        // The result value is ignored; only the update error case and a debug log on completion
        // react.
        setPresentAsUsed.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    startUpdateApp();
                }
            }

            @Override
            public void onComplete() {
                Log.d("SET_USED", "done");
            }
        }, new SetPresentAsUsed.Params(presentId, phoneProperty.getDeviceId()));
    }

    public final void shareTextOrFile(SocialApp socialApp, boolean sendSurprise) {
        // When sendSurprise is true, the configured share text goes without an attachment (null
        // text when there is no config); when false, the media file is shared.
        if (sendSurprise) {
            launchShareIntent(socialApp, null, config != null ? config.getApplicationConfig().getShareMessageText() : null);
        } else {
            shareViaFile(socialApp, null);
        }
    }

    public final void shareLinkOrFile(SocialApp socialApp, boolean sendSurprise) {
        if (sendSurprise) {
            // When sendSurprise is true, the share text with the deep link substituted is sent;
            // otherwise the media file is shared.
            shareMessageWithLink(socialApp);
        } else {
            shareViaFile(socialApp, null);
        }
    }

    public final void shareWithPresentText(SocialApp socialApp) {
        // The present text travels with the file as EXTRA_TEXT, or no text when there is no
        // config.
        shareViaFile(socialApp, config != null ? config.getApplicationConfig().getShareMessagePresentText() : null);
    }

    public final void shareLinkOnly(final SocialApp socialApp) {
        // Reuses the use case built in onCreate or replaced by generateLinkAndShare. The raw link
        // is the whole message, and any error other than the update case shares the gift file
        // instead.
        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                launchShareIntent(socialApp, null, link);
            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    startUpdateApp();
                } else {
                    shareViaFile(socialApp, null);
                }
            }

            @Override
            public void onComplete() {

            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), (socialApp == null ? null : socialApp.getNet())));
    }

    public final void shareMessageWithLink(final SocialApp socialApp) {
        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                if (config == null) {
                    return;
                }
                // Same %LINK% substitution as generateLinkAndShare, but applied to the plain share
                // text instead of the surprise message.
                if (config.getApplicationConfig().getShareMessageText().contains("%LINK%")) {
                    String format = config.getApplicationConfig().getShareMessageText();
                    String message = format.replace("%LINK%", link);
                    launchShareIntent(socialApp, null, message);
                } else {
                    String s = config.getApplicationConfig().getShareMessageText();
                    launchShareIntent(socialApp, null, s);
                }
            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    startUpdateApp();
                } else {
                    // Falls back to sharing the file when the link cannot be produced.
                    shareViaFile(socialApp, null);
                }
            }

            @Override
            public void onComplete() {
            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), (socialApp == null ? null : socialApp.getNet())));
    }

    public final void shareToApp(final SocialApp socialApp) {
        // The gift is marked used before any share path starts, whichever path follows and whether
        // or not it succeeds.
        markPresentUsed(gift.getId());
        // Without media there is no file to send, so only a link message is possible. SMS targets
        // get it in the SMS app, and others get it through the share chooser.
        if (mediaCreator == null) {
            // The network name matches "sms" case-insensitively; a null name counts as not SMS.
            if (socialApp.getNet() != null && socialApp.getNet().equalsIgnoreCase("sms")) {
                generateLinkAndShare(socialApp, true);
            } else {
                generateLinkAndShare(socialApp, false);
            }
            return;
        }
        if (socialApp.getNet() != null && socialApp.getNet().equalsIgnoreCase("sms")) {
            shareViaSmsApp(socialApp);
            return;
        }

        PreferenceUtils.isNoAds();
        // The per-app send way applies only when ads are on, the ad-app setting is enabled and the
        // app carries a send way. In every other case the file is shared. For example, the way
        // "sharelink" sends just the link, while an unknown way also falls back to the file.
        if (!PreferenceUtils.isNoAds() && appPreferences.isSettingsShowAdApp() && socialApp.getSendConfig() != null && socialApp.getSendConfig().getWay() != null) {
            String shareType = socialApp.getSendConfig().getWay();
            switch (shareType) {
                case "direct":
                    // "direct" and "directlink" depend on useDirectShare: true sends text or a
                    // link message, false sends the file.
                    shareTextOrFile(socialApp, useDirectShare);
                    break;
                case "sharelink":
                    shareLinkOnly(socialApp);
                    break;
                case "directtext":
                    shareWithPresentText(socialApp);
                    break;
                case "sharemessagelink":
                    shareMessageWithLink(socialApp);
                    break;
                case "directlink":
                    shareLinkOrFile(socialApp, useDirectShare);
                    break;
                default:
                    shareViaFile(socialApp, null);
                    break;
            }
        } else {
            shareViaFile(socialApp, null);
        }
    }

    public final void shareDefault() {
        // Same decision as shareToApp but with no target app. Intents therefore reach the system
        // chooser without a package, and the send way comes from the config's present send
        // settings instead of the app.
        markPresentUsed(gift.getId());
        if (mediaCreator == null) {
            generateLinkAndShare(null, false);
            return;
        }


        if (!PreferenceUtils.isNoAds() && appPreferences.isSettingsShowAdApp() && config != null && config.getPresentSendConfig() != null && config.getPresentSendConfig().getWay() != null) {
            String shareType = config.getPresentSendConfig().getWay();
            switch (shareType) {
                case "direct":
                    shareTextOrFile(null, useDirectShare);
                    break;
                case "sharelink":
                    shareLinkOnly(null);
                    break;
                case "directtext":
                    shareWithPresentText(null);
                    break;
                case "sharemessagelink":
                    shareMessageWithLink(null);
                    break;
                case "directlink":
                    shareLinkOrFile(null, useDirectShare);
                    break;
                default:
                    shareViaFile(null, null);
                    break;
            }
        } else {
            shareViaFile(null, null);
        }
    }

    /**
     * Builds the link message from the share text and hands it to the SMS app. Unlike the other
     * link paths, a failure shows an error toast instead of falling back to the file.
     */
    public final void shareViaSmsApp(final SocialApp socialApp) {
        deepLinkUseCase.execute(new DisposableObserver<String>() {
            @Override
            public void onNext(String link) {
                if (config == null) {
                    return;
                }
                if (config.getApplicationConfig().getShareMessageText().contains("%LINK%")) {
                    String format = config.getApplicationConfig().getShareMessageText();
                    String message = format.replace("%LINK%", link);
                    sendSms(message);
                } else {
                    String share = config.getApplicationConfig().getShareMessageText();
                    sendSms(share);
                }
            }

            @Override
            public void onError(Throwable e) {
                if ("update_app".equals(e.getMessage())) {
                    startUpdateApp();
                } else {
                    Toast.makeText(context, R.string.text_error_unknown, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
            }
        }, new GeneratePresentDeepLink.Params(gift.getId(), phoneProperty.getDeviceId(), phoneProperty.getAppVersion(), (socialApp == null ? null : socialApp.getNet())));
    }

    public void startUpdateApp() {
        Intent intent = new Intent(context, UpdateAppActivity.class);
        // NEW_TASK together with CLEAR_TASK starts the update screen in a fresh task and removes
        // the activities already running in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void showNoInternet() {
        Toast.makeText(context, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for all later intents, toasts and collaborators built below.
        context = getContext();
        restoreState(getArguments());
        // Read from stored preferences; the later code treats a null result as no config.
        config = Preferences.getObject(context, "PREFERENCE_CONFIG_KEY", Config.class);

        deepLinkRepository = new DeepLinkRepository(ApiClient.getInstance());
        deepLinkUseCase = new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(), deepLinkRepository);
        phoneProperty = new PhoneProperty(context);
        setPresentAsUsed = new SetPresentAsUsed(Schedulers.io(), AndroidSchedulers.mainThread(), new AnalyticsRepository());

        appPreferences = new AppPreferences(context);
        networkManager = new NetworkManager(context);

        presenter = new BasePresenter(context);

        if (config != null) {
            // Left false when there is no config.
            useDirectShare = ConfigUtil.shouldShowShareMessage(config.getApplicationConfig(), appPreferences);
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DialogSocialSheetBinding.inflate(inflater, container, false);

        binding.btnOther.setOnClickListener(this::onSkipClicked);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes the save-recent request if one was set, so it does not outlive the visible
        // fragment.
        if (saveRecentPresent != null) {
            saveRecentPresent.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SocialAdapter adapter = new SocialAdapter(socialApps);
        adapter.setItemListener(this);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // At most five columns, and fewer apps get one column each so they fill a single row. For
        // example, 3 apps give 3 columns, and 8 apps give 5 columns over two rows.
        int column = 5;

        int size = socialApps.size();
        if (size <= 5) {
            column = size;
        }

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, column);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }


    public final void launchShareIntent(SocialApp socialApp, Uri uri, String message) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Read permission lets the target open a content URI from the FileProvider.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With an app given, setPackage aims the intent at its domain value as the package;
        // without one, every app that accepts the type can be chosen.
        if (socialApp != null) {
            String domain = socialApp.getDomain();
            shareIntent.setPackage(domain);
        }

        if (message != null) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        }

        // When both text and a file are given, the file's MIME type replaces text/plain and both
        // extras are sent.
        if (uri != null) {
            shareIntent.setType(context.getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Each share is wrapped in a chooser titled with share_title.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_title)));
    }

    public final void sendSms(String app) {
        String smsBody = app;
        // From KitKat on, the text goes out through ACTION_SEND, aimed at the default SMS app when
        // one is set. Older versions open an "sms:" URI with the body in the "sms_body" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, smsBody);

            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            context.startActivity(sendIntent);
        } else {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setData(Uri.parse("sms:"));
            smsIntent.putExtra("sms_body", smsBody);
            context.startActivity(smsIntent);
        }
    }


    public final void updateAdsPreference() {
        // The flag for a video ad after sending is set only when ads are on, the config enables
        // interstitials after sending and the counter approves for the current activity; every
        // other case clears it.
        if (!PreferenceUtils.isNoAds() && config != null && config.getAdsConfig().isInterstitialsAfter()) {
            if (SenderAdsCounter.shouldShowAdsAfter(Global.getCurrentActivity())) {
                appPreferences.setShowAdsVideoAfter(true);
            } else {
                appPreferences.setShowAdsVideoAfter(false);
            }
        } else {
            appPreferences.setShowAdsVideoAfter(false);
        }
    }

}
