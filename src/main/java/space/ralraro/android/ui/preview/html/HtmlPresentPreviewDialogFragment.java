/*
 * Shows a full-screen preview of a gift, passing user taps and lifecycle events to a presenter
 * that calls back through the view contract to update the screen. The gift and a received flag
 * arrive as fragment arguments. onCreate builds the presenter from them, and the flag picks the
 * layout and which buttons get wired. Most presenter callbacks post their work to the activity's
 * UI thread and do nothing when the fragment has no activity or the view they touch is not bound.
 * Error toasts are rate-limited by a shared timestamp.
 */
package space.ralraro.android.ui.preview.html;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appodeal.ads.Appodeal;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import space.ralraro.android.R;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.ads.AdsLockDialog;
import space.ralraro.android.ui.preview.GiftPreviewPresenter;
import space.ralraro.android.ui.share.SocialDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;

public class HtmlPresentPreviewDialogFragment extends DialogFragment implements HtmlPresentPreviewContract.View {

    public static final String TAG = HtmlPresentPreviewDialogFragment.class.getSimpleName();

    @Nullable
    public HtmlPresentPreviewContract.Presenter presenter;

    /**
     * Epoch milliseconds of the last error toast shown. It starts at 0, so the first error passes
     * the five-second gap check in showErrorMessage.
     */
    public long lastErrorTime;

    /**
     * Read from the arguments in onCreate, which runs before onCreateView and onViewCreated, so
     * both methods see the correct value when choosing the layout and buttons.
     */
    public boolean isReceived;

    @Nullable
    public View rootView;
    @Nullable
    public TextView giftNameView;
    @Nullable
    public ImageView previewImageView;
    @Nullable
    public ProgressBar progressBar;
    @Nullable
    public View sendButton;

    /**
     * Handed to the presenter only inside onCreate, so it must be assigned before onCreate runs
     * for the presenter to receive it.
     */
    @Nullable
    public GiftPreviewPresenter.OnPresentSendListener presentSendListener;

    /**
     * Stores both values in the argument Bundle so they are restored when the system recreates the
     * fragment; the Gift is stored as a Serializable.
     */
    public static HtmlPresentPreviewDialogFragment newInstance(boolean isReceived, @NonNull Gift gift) {
        Bundle args = new Bundle();
        args.putBoolean("BUNDLE_IS_RECEIVED_KEY", isReceived);
        args.putSerializable("BUNDLE_GIFT_KEY", gift);

        HtmlPresentPreviewDialogFragment fragment = new HtmlPresentPreviewDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the arguments or the gift are missing, an error is shown and the dialog dismisses
        // itself. The presenter stays null, so every later presenter call in this class is
        // skipped.
        if (getArguments() != null) {
            isReceived = getArguments().getBoolean("BUNDLE_IS_RECEIVED_KEY");
            Gift gift = (Gift) getArguments().getSerializable("BUNDLE_GIFT_KEY");

            if (gift != null && getContext() != null) {
                presenter = new HtmlPresentPreviewPresenter(this, gift, getContext(), isReceived);
                presenter.setOnPresentSendListener(presentSendListener);
            } else {
                showErrorMessage(getString(R.string.text_error_unknown));
                dismiss();
            }
        } else {
            showErrorMessage(getString(R.string.text_error_unknown));
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Turns off back-press and outside-touch dismissal. The anonymous Dialog below overrides
        // onBackPressed, so back instead goes through the presenter's close handling.
        setCancelable(false);

        return new Dialog(Objects.requireNonNull(getActivity()), R.style.AppTheme_AppCompat_NoActionBar) {
            @Override
            public void onBackPressed() {
                if (presenter != null) {
                    presenter.onCloseClick();
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Received gifts use a separate layout whose button ids differ; onViewCreated wires the
        // buttons according to the same flag.
        return isReceived
                ? inflater.inflate(R.layout.dialog_html_received_present_preview, container, false)
                : inflater.inflate(R.layout.dialog_html_present_preview, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Removes the dim behind the dialog and stretches its window to fill the screen. This is
        // done before the presenter's onStart.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(layoutParams);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Replaces the default frame and title with a plain full-screen look; the window
        // background is already transparent.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        rootView = view.findViewById(R.id.root);

        giftNameView = view.findViewById(R.id.giftNameTextView);

        previewImageView = view.findViewById(R.id.previewImageView);

        progressBar = view.findViewById(R.id.downloadProgressBar);
        // Tints the indeterminate spinner by multiplying its drawable with the action bar end
        // color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.actionBarBackgroundEnd), PorterDuff.Mode.MULTIPLY);

        view.findViewById(R.id.closeButton).setOnClickListener(this::onCloseButtonClick);
        // Only the received layout assigns sendButton, so setSendEnabled has no effect on the
        // sending variant.
        if (isReceived) {
            sendButton = view.findViewById(R.id.send_to_friend_button);
            sendButton.setOnClickListener(this::onSendToFriendClick);
            view.findViewById(R.id.review_button).setOnClickListener(this::onReviewClick);
        } else {
            view.findViewById(R.id.playButton).setOnClickListener(this::onPlayClick);
            view.findViewById(R.id.sendButton).setOnClickListener(this::onSendClick);
        }

        // Called once when the views are bound, not from a tap, so the presenter can begin its
        // work with the views in place.
        if (presenter != null) {
            presenter.onSendClick();
        }
    }

    @Override
    public void close() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::dismiss);
        }
    }

    @Override
    public void showGiftPreview(@NonNull Gift gift, @Nullable String url) {
        if (getActivity() != null && giftNameView != null && previewImageView != null) {
            getActivity().runOnUiThread(() -> bindGift(gift, url));
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (getActivity() != null) {
            if (message != null) {
                // show at most one error toast every 5 seconds
                long time = TimeUnit.SECONDS.convert((new Date()).getTime() - lastErrorTime, TimeUnit.MILLISECONDS);
                if (time >= 5) {
                    getActivity().runOnUiThread(() -> showToast(message));
                    // The timestamp updates on the calling thread right away, not when the posted
                    // toast runs, so a second call arriving soon after is also suppressed.
                    lastErrorTime = (new Date()).getTime();
                }
            }
        }
    }

    @Override
    public void setSendEnabled(boolean isSendEnabled) {
        if (getActivity() != null) {
            if (sendButton != null) {
                getActivity().runOnUiThread(() -> setSendButtonEnabled(isSendEnabled));
            }
        }
    }

    @Override
    public void showNoInternet() {
        showErrorMessage(getString(R.string.error_no_internet));
    }

    @Override
    public void sharePageUrl(String pageUrl) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> shareText(pageUrl));
        }
    }

    @Override
    public void showAds(AdsConfig adsConfig) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> showAdsLockDialog(adsConfig));
        }
    }

    @Override
    public void showAdsVideo() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(this::showAppodealInterstitial);
        }
    }

    @Override
    public void showUpdateApp() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> openUpdateActivity(activity));
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            // Visibility is checked on the calling thread before posting, so repeated calls while
            // already hidden post nothing. showProgress uses the mirror check.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                getActivity().runOnUiThread(this::hideProgressBar);
            }
        }
    }

    @Override
    public void showContent() {
        if (getActivity() != null) {
            if (rootView != null) {
                getActivity().runOnUiThread(this::showRoot);
            }
        }
    }

    @Override
    public void showProgress() {
        if (getActivity() != null) {
            if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
                getActivity().runOnUiThread(this::showProgressBar);
            }
        }
    }

    @Override
    public void showGiftDetails(Gift gift) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> openPresentActivity(gift));
        }
    }

    @Override
    public void hideContent() {
        if (getActivity() != null) {
            if (rootView != null) {
                getActivity().runOnUiThread(this::hideRoot);
            }
        }
    }

    private void onCloseButtonClick(View view) {
        if (presenter != null) {
            presenter.onCloseClick();
        }
    }

    private void onPlayClick(View view) {
        // API level 19 is Android 4.4. Play and review both ask the presenter to play the loaded
        // preview; on older versions a dedicated error toast appears instead.
        if (Build.VERSION.SDK_INT >= 19) {
            if (presenter != null) {
                presenter.onPreviewLoaded();
            }
        } else {
            showErrorMessage(getString(R.string.text_error_android_4_4));
        }
    }

    /**
     * The send button and the received layout's send-to-friend button both go to the presenter's
     * finish action.
     */
    private void onSendClick(View view) {
        if (presenter != null) {
            presenter.onFinishClick();
        }
    }

    private void onSendToFriendClick(View view) {
        if (presenter != null) {
            presenter.onFinishClick();
        }
    }

    private void onReviewClick(View view) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (presenter != null) {
                presenter.onPreviewLoaded();
            }
        } else {
            showErrorMessage(getString(R.string.text_error_android_4_4));
        }
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void showAppodealInterstitial() {
        // Shows a rewarded video only if the ad SDK has one loaded; otherwise the call does
        // nothing.
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);
        }
    }

    private void openUpdateActivity(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), UpdateAppActivity.class);
        // Clearing the task leaves the update screen as the only activity, so back cannot return
        // to this dialog.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void shareText(String pageUrl) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, pageUrl);
        // Wraps the plain-text share intent in a chooser titled from resources, using request code
        // 0.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.share_title)), 0);
    }

    private void showAdsLockDialog(AdsConfig adsConfig) {
        DialogFragment adsLock = AdsLockDialog.newInstance(false, adsConfig);
        // requireNonNull throws if the fragment is no longer attached to a fragment manager when
        // this posted task runs.
        adsLock.show(Objects.requireNonNull(getFragmentManager()), "fragmentDialog");
    }

    private void hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift when it is
        // hidden or shown.
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setSendButtonEnabled(boolean isEnabled) {
        sendButton.setEnabled(isEnabled);
    }

    private void hideRoot() {
        rootView.setVisibility(View.INVISIBLE);
    }

    private void showRoot() {
        rootView.setVisibility(View.VISIBLE);
    }

    private void openPresentActivity(Gift gift) {
        Intent intent = new Intent(getActivity(), HtmlPresentActivity.class);
        intent.putExtra("PRESENT_KEY", gift);

        startActivity(intent);
        // Passing zero for both animations turns off the transition into the present screen.
        getActivity().overridePendingTransition(0, 0);
    }

    private void bindGift(Gift gift, String url) {
        // The name is set only for the sending variant. The image is replaced only when a URL is
        // given; otherwise the current image stays.
        if (!isReceived) {
            giftNameView.setText(gift.getName());
        }

        if (url != null) {
            previewImageView.setImageURI(Uri.parse(url));
        }
    }

    @Override
    public void showSocialApps(List<SocialApp> socialApps, Gift gift) {
        // Uses the globally tracked current activity, cast to FragmentActivity, instead of this
        // fragment's own host. Runs on the caller's thread without a UI-thread post.
        FragmentManager fragmentManager = (((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager());
        Fragment fragment = fragmentManager.findFragmentByTag("SocialDialogFragment");

        // The tag lookup stops a second social dialog from being added while one is already
        // present.
        if (fragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(SocialDialogFragment.newInstance(socialApps, gift, null), "SocialDialogFragment");
            // Allowing state loss lets the commit go through after the activity has saved its
            // state, but then the added dialog may be missing after a restore.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
