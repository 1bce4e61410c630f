/*
 * Drives sharing of a gift. It checks connectivity, may put an ad or an ad-confirmation screen in
 * front of the share, then either opens a social-app picker or shares a deep link as plain text.
 * share stores the gift in pendingGift so the ad callbacks can resume the share later. shareGift
 * uses the picker when the saved config asks for an app list and a social list is cached, and
 * shareGiftText otherwise. shareGiftText generates a deep link, counts the share, records the gift
 * as recent and opens the chooser. Dialogs need Global's current activity to be a
 * FragmentActivity.
 */
package space.ralraro.android.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import space.ralraro.android.R;
import space.ralraro.android.data.NetworkManager;
import space.ralraro.android.data.Preferences;
import space.ralraro.android.data.api.client.ApiClient;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.data.api.entities.SocialListResponse;
import space.ralraro.android.data.api.entities.offer.OfferConfig;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.data.repository.DeepLinkRepository;
import space.ralraro.android.domain.interactor.GeneratePresentDeepLink;
import space.ralraro.android.domain.model.Config;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.ui.ads.AdsLockDialog;
import space.ralraro.android.ui.billing.ConfirmAdFragment;
import space.ralraro.android.ui.share.SocialDialogFragment;
import space.ralraro.android.utils.AppUtil;
import space.ralraro.android.utils.PhoneProperty;
import space.ralraro.android.utils.PreferenceUtils;

public class Sender implements ConfirmAdFragment.CallbackConfirm, AdsLockDialog.CallbackAds {

    public Context context;
    public NetworkManager networkManager;
    /**
     * Gift remembered by share for the ad and confirm callbacks; it stays null until share has
     * run.
     */
    public Gift pendingGift;
    public AppPreferences appPreferences;
    
    public Sender(Context context) {
        this.context = context;
        networkManager = new NetworkManager(context);
        appPreferences = new AppPreferences(context);
    }

    /**
     * Registers this object as the callback only for the before-share dialog, so only that dialog
     * can resume the share through onAdsClosed.
     */
    private void showAdsLockDialog(Activity activity, boolean confirmBefore, AdsConfig adsConfig) {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        AdsLockDialog dialogFragment = AdsLockDialog.newInstance(confirmBefore, adsConfig);
        if (confirmBefore) {
            dialogFragment.setCallback(this);
        }
        dialogFragment.show(fm, "fragmentDialog");
    }

    /**
     * Builds a new use case on each call; the observer receives the link on the main thread after
     * the request runs on the io scheduler.
     */
    public void generateDeepLink(long id, DisposableObserver<String> disposableObserver) {

        PhoneProperty property = new PhoneProperty(Global.getCurrentActivity());
        GeneratePresentDeepLink generatePresentDeepLink =
                new GeneratePresentDeepLink(Schedulers.io(), AndroidSchedulers.mainThread(),
                        new DeepLinkRepository(ApiClient.getInstance()));

        // Device id and app version come from the current activity; the last param is deliberately
        // left null.
        generatePresentDeepLink.execute(disposableObserver, new GeneratePresentDeepLink.Params(
                id,
                property.getDeviceId(),
                property.getAppVersion(),
                null
        ));
    }

    @Override
    public void onConfirmCancelled(boolean shareNow) {
        if (shareNow) {
            shareGift(pendingGift);
        } else {
            appPreferences.setShowAdsVideoAfter(false);
        }
    }

    @Override
    public void onConfirmAccepted(boolean beforeAfter) {
        Config savedConfig = Global.getSavedConfig();
        AdsConfig adsConfig = savedConfig.getAdsConfig();
        showAdsDialog(beforeAfter, adsConfig);
    }

    @Override
    public void onAdsClosed() {
        shareGift(pendingGift);
    }

    /**
     * Falls back to the plain-text share when no list is cached, the list is null or empty, or no
     * listed app remains after filtering for this device. Html gifts get no media creator, so the
     * picker receives null for them; other types build one from the download file's base URL and
     * name, so the download file must be non-null.
     */
    public final void shareViaSocialApps(Gift gift) {
        String giftType;

        if (gift == null) {
            return;
        }

        SocialListResponse socialList = Preferences.getObject(context, "PREFERENCE_SOCIAL_KEY", SocialListResponse.class);
        List<SocialApp> socialApps = null;
        if (socialList != null) {
            socialApps = socialList.getSocialApps();
        } else {
            shareGiftText(gift);
            return;
        }

        if (socialApps == null) {
            shareGiftText(gift);
        } else if (socialApps.isEmpty()) {
            shareGiftText(gift);
        } else {
            socialApps = AppUtil.filterAvailableApps(context, socialApps);
            if (socialApps.isEmpty()) {
                shareGiftText(gift);
            } else {
                MediaSharableCreator mediaSharable = null;
                giftType = gift.getGiftType();
                if (!giftType.equals("html")) {
                    mediaSharable = new MediaSharableCreator(gift,
                            gift.getDownloadFile().baseUrl,
                            gift.getDownloadFile().fileName);
                }

                showSocialDialog(socialApps, gift, mediaSharable);
            }
        }
    }

    /**
     * The config is read once before the async call, so the message uses the config as it was when
     * the share started.
     */
    public final void shareGiftText(Gift gift) {
        Config savedConfig = Global.getSavedConfig();

        generateDeepLink(gift.getId(), new DisposableObserver<String>() {
            @Override
            public void onNext(String s) {
                // The share is counted only after a link arrives; a failed link leaves the count
                // as it was.
                appPreferences.setGiftShareTimes(appPreferences.getGiftShareTimes() + 1);

                Global.saveRecentPresent(gift);

                if (savedConfig != null) {
                    // The %LINK% placeholder is replaced by the link, so "Open %LINK%" with link L
                    // becomes "Open L"; with no saved config the bare link is shared.
                    String shareMessage = savedConfig.getApplicationConfig()
                            .getShareMessageSurprise()
                            .replace("%LINK%", s);
                    startShareIntent(shareMessage);
                } else {
                    startShareIntent(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only the update_app error is handled; any other failure ends with no share and
                // no message.
                if ("update_app".equals(e.getMessage())) {
                    Global.openUpdateApp();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * pendingGift is set before any check, so it is updated even when the share stops for lack of
     * a connection or a download file.
     */
    public void share(Gift gift) {
        pendingGift = gift;
        Config savedConfig = Global.getSavedConfig();

        if (!networkManager.isConnectedOrConnecting()) {
            showToast(context.getResources().getString(R.string.error_no_internet));
            return;
        }

        // Gifts without a download file are dropped without notice.
        if (gift.getDownloadFile() == null) return;

        // Ads before the share are checked only when the user does not have no-ads.
        // shouldShowAdsBefore is false without a saved config, so savedConfig is normally non-null
        // inside this branch.
        if (!PreferenceUtils.isNoAds() && SenderAdsCounter.shouldShowAdsBefore(Global.getCurrentActivity())) {
            OfferConfig offerConfig = savedConfig.getOfferConfig();
            // The confirm screen appears only for an active offer that has a main entry and an
            // active before-ad confirmation; otherwise the ad dialog opens directly.
            if (offerConfig != null && offerConfig.isActive()
                    && offerConfig.getMain() != null
                    && offerConfig.getConfirmShowAdBefore().isActive()) {
                showConfirmAdDialog(true);
            } else {
                showAdsDialog(true, savedConfig.getAdsConfig());
            }
        } else {
            shareGift(gift);
        }
    }

    /**
     * Serves both direct shares and the resumed share after an ad or the confirm screen.
     */
    public final void shareGift(Gift gift) {
        Config savedConfig = Global.getSavedConfig();

        if (savedConfig != null && savedConfig.getApplicationConfig().isShowApplicationListForSharing()
                && Preferences.getObject(context, "PREFERENCE_SOCIAL_KEY", SocialListResponse.class) != null) {
            shareViaSocialApps(gift);
        } else {
            shareGiftText(gift);
        }
    }

    /**
     * Posts the chooser to the UI thread because callers include async observers; with no current
     * activity the share is dropped. The result comes back under request code 0.
     */
    public void startShareIntent(String message) {
        Activity activity = Global.getCurrentActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                activity.startActivityForResult(Intent.createChooser(sendIntent, activity.getString(R.string.share_title)), 0);
            });
        }
    }

    /**
     * Posts to the UI thread and does nothing when no activity is current.
     */
    public void showAdsDialog(boolean adsBeforeShare, AdsConfig adsConfig) {
        Activity activity = Global.getCurrentActivity();

        if (activity != null) {
            activity.runOnUiThread(() -> {
                showAdsLockDialog(activity, adsBeforeShare, adsConfig);
            });
        }
    }

    /**
     * The tag check keeps a second picker from being added while one exists;
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved.
     */
    public final void showSocialDialog(List<SocialApp> apps, Gift gift, MediaSharableCreator mediaSharable) {
        FragmentManager fragmentManager = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("SocialDialogFragment") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(SocialDialogFragment.newInstance(apps, gift, mediaSharable), "SocialDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same tag guard; the fragment goes into the current activity's
     * R.id.fragmentContainer and onto the back stack, so Back removes it.
     */
    public void showConfirmAdDialog(boolean forwardConfirm) {
        FragmentManager fragmentManager = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("ConfirmAdFragment") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ConfirmAdFragment confirmAdFragment = ConfirmAdFragment.newInstance(forwardConfirm);
            confirmAdFragment.setCallback(Sender.this);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.add(R.id.fragmentContainer, confirmAdFragment, "ConfirmAdFragment");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Skips the toast when no activity is current.
     */
    public void showToast(String message) {
        Activity currentActivity = Global.getCurrentActivity();
        if (currentActivity != null) {
            Toast.makeText(currentActivity, message, Toast.LENGTH_LONG).show();
        }
    }
}
