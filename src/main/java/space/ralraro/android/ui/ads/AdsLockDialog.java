/*
 * A non-cancellable dialog that shows a notice, waits a configured number of seconds, then closes
 * itself and plays an Appodeal rewarded video if one is loaded. The ad config and a before/after
 * flag travel through the fragment arguments from newInstance to onCreateView. onViewCreated then
 * uses them to pick the text and delay and to register the rewarded video callbacks. The caller's
 * CallbackAds hears onAdsClosed when the video closes or, if no video was ready, right after the
 * dialog is dismissed.
 */
package space.ralraro.android.ui.ads;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.RewardedVideoCallbacks;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.repository.AppPreferences;
import space.ralraro.android.databinding.DialogAdsLockBinding;
import space.ralraro.android.global.Global;

public class AdsLockDialog extends DialogFragment {

    public AdsConfig adsConfig;
    public boolean beforeAfter;
    public DialogAdsLockBinding binding;
    public CallbackAds callback;
    public Disposable delayDisposable;

    /**
     * Runs on the main thread when the delay ends; without a loaded video the caller is told at
     * once, so the flow does not wait for an ad.
     */
    private void showRewardedVideo() throws Exception {

    	// dismissAllowingStateLoss() allows dismissal even after onSaveInstanceState has been called.
        dismissAllowingStateLoss();
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(Objects.requireNonNull(getActivity()), Appodeal.REWARDED_VIDEO);
        } else {
            Appodeal.hide(Objects.requireNonNull(getActivity()), Appodeal.REWARDED_VIDEO);
            if (callback != null) {
                callback.onAdsClosed();
            }
        }
    }

    /**
     * The values go into the arguments rather than fields so they survive the system recreating
     * the fragment.
     */
    public static AdsLockDialog newInstance(boolean beforeAfter, AdsConfig adsConfig) {
        AdsLockDialog adsLockDialog = new AdsLockDialog();
        Bundle args = new Bundle();
        args.putParcelable("space.ralraro.android.ui.ads.config", adsConfig);
        args.putBoolean("space.ralraro.android.ui.ads.config.BeforeAfter", beforeAfter);
        adsLockDialog.setArguments(args);
        return adsLockDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Together with the back button override, this keeps the notice on screen until the timer
        // ends.
        this.setCancelable(false);
        return new Dialog(getActivity()) {
            @Override
            public void onBackPressed() {}
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DialogAdsLockBinding.inflate(inflater, container, false);
        // The arguments are read here, before onViewCreated, which depends on adsConfig and
        // beforeAfter being set.
        this.adsConfig = getArguments() != null ? getArguments().getParcelable("space.ralraro.android.ui.ads.config") : null;
        this.beforeAfter = getArguments().getBoolean("space.ralraro.android.ui.ads.config.BeforeAfter");
        return this.binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown ends with the view; a recreated dialog starts its own in onViewCreated.
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (adsConfig != null) {
            // A beforeAfter of false selects the "after" notice text and delay, and true selects
            // the "before" ones; nothing is scheduled or registered when there is no config.
            if (!beforeAfter) {
                binding.adNotifyTextView.setText(this.adsConfig.getInterstitialsAfterNotify());
                scheduleShowAfterDelay(this.adsConfig.getInterstitialsAfterNotifyTime());
            } else {
                binding.adNotifyTextView.setText(this.adsConfig.getInterstitialsBeforeNotify());
                scheduleShowAfterDelay(this.adsConfig.getInterstitialsBeforeNotifyTime());
            }
            Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
                @Override
                public void onRewardedVideoLoaded(boolean precache) {
                    Log.d("Appodeal", "onRewardedVideoLoaded");
                }

                @Override
                public void onRewardedVideoFailedToLoad() {
                    Log.d("Appodeal", "onRewardedVideoFailedToLoad");
                }

                @Override
                public void onRewardedVideoShown() {
                    Log.d("Appodeal", "onRewardedVideoShown");
                }

                @Override
                public void onRewardedVideoShowFailed() {
                    Log.d("Appodeal", "onRewardedVideoShowFailed");
                }

                @Override
                public void onRewardedVideoFinished(double amount, String name) {
                    Log.d("Appodeal", "onRewardedVideoFinished");
                    // A finished video clears the preference for showing a video afterwards, saved
                    // through the current activity from Global.
                    new AppPreferences(Global.getCurrentActivity()).setShowAdsVideoAfter(false);
                }

                @Override
                public void onRewardedVideoClosed(boolean finished) {
                    Log.d("Appodeal", "onRewardedVideoClosed");
                    if (callback != null) {
                        callback.onAdsClosed();
                    }
                }

                @Override
                public void onRewardedVideoExpired() {
                    Log.d("Appodeal", "onRewardedVideoExpired");
                }

                @Override
                public void onRewardedVideoClicked() {
                    Log.d("Appodeal", "onRewardedVideoClicked");
                }
            });
        }
    }

    /**
     * Set this before the timer ends, since with a null callback the close events go unheard.
     */
    public void setCallback(AdsLockDialog.CallbackAds callback) {
        this.callback = callback;
    }

    @SuppressLint("CheckResult")
    public final void scheduleShowAfterDelay(int delay) {
        delayDisposable = Completable
                .timer(delay, TimeUnit.SECONDS, Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    showRewardedVideo();
                });
    }

    /**
     * Lets the host continue once the ad flow ends, whether or not a video was shown.
     */
    public interface CallbackAds {
        void onAdsClosed();
    }
}
