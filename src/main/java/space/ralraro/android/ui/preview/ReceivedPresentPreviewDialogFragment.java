/*
 * Shows a received gift full screen and serves as the view that a GiftPreviewPresenter drives.
 * newInstance puts the AdGift into the fragment arguments; onCreate reads it back, builds the
 * presenter and calls its onCreate. Lifecycle callbacks then pass through to the presenter, which
 * calls back here to show loading, the media file, share progress, ads, errors or an update
 * prompt. Many of these callbacks post their UI work with runOnUiThread and skip it when the
 * fragment has no activity. Video position and the sound setting are saved in onPause and restored
 * in onResume or when the player is prepared.
 */
package space.ralraro.android.ui.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appodeal.ads.Appodeal;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import space.ralraro.android.R;
import space.ralraro.android.custom_view.ProgressButton;
import space.ralraro.android.data.api.entities.AdsConfig;
import space.ralraro.android.data.api.entities.SocialApp;
import space.ralraro.android.domain.model.AdGift;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.ads.AdsLockDialog;
import space.ralraro.android.ui.share.SocialDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;

public class ReceivedPresentPreviewDialogFragment extends DialogFragment implements GiftPreviewView {

  /**
   * Key under which newInstance stores the gift and onCreate reads it back.
   */
  private static final String BUNDLE_AD_GIFT_KEY = "BUNDLE_AD_GIFT_KEY";

  public ViewGroup mediaBlock;
  public ImageView giftImage;
  public GifImageView gifPreview;
  public VideoView giftVideo;
  public ProgressBar downloadProgress;
  public TextView adNotifyText;
  public ProgressButton shareButton;
  public ToggleButton soundToggle;
  /**
   * Null when the fragment was created without arguments; onViewCreated then shows the
   * broken-resource state.
   */
  @Nullable public AdGift adGift;
  public MediaPlayer mediaPlayer;
  public GiftPreviewPresenter presenter;

  /**
   * Playback position in milliseconds, taken in onPause and sought to in onResume; it is 0 on the
   * first resume.
   */
  public int savedVideoPosition = 0;
  /**
   * Applied as the player volume once the video is prepared, and kept in step by the sound toggle.
   */
  public boolean soundEnabled = false;

  public View.OnClickListener closeListener;

  /**
   * Runs the outside listener first, then the presenter, then dismisses; onBackPressed in
   * onCreateDialog repeats this order.
   */
  private void onCloseClicked(View view) {
    if (closeListener != null) {
      closeListener.onClick(view);
    }
    presenter.onCloseClick();
    dismiss();
  }

  private void onShareClicked(View view) {
    if (presenter != null) {
      presenter.onShareClick();
    }
  }

  /**
   * The gift travels in the arguments Bundle, so it must be Serializable and is restored when the
   * framework recreates the fragment.
   */
  public static ReceivedPresentPreviewDialogFragment newInstance(AdGift adGift) {
    Bundle bundle = new Bundle();
    bundle.putSerializable(BUNDLE_AD_GIFT_KEY, adGift);

    ReceivedPresentPreviewDialogFragment fragment = new ReceivedPresentPreviewDialogFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    adGift = (AdGift) ((getArguments() != null) ?
            getArguments().getSerializable(BUNDLE_AD_GIFT_KEY) : null);
    presenter = new GiftPreviewPresenterImpl(this, getContext(), adGift.gift);
    presenter.onCreate();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState){
    // With the dialog not cancelable, back and outside touches do not close it by default, so
    // closing only happens through the close button or the overridden onBackPressed below.
    setCancelable(false);

    Dialog fullscreenDialog = new Dialog(getActivity(), getTheme()){
      @Override
      public void onBackPressed(){
        if (closeListener != null) {
          // There is no clicked view on a back press, so the listener gets null.
          closeListener.onClick(null);
        }
        presenter.onCloseClick();
        dismiss();
      }
    };

    return fullscreenDialog;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the DialogFragment adds the inflated view to the dialog
    // itself.
    return inflater.inflate(R.layout.dialog_received_present, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    // giftVideo and soundToggle are bound together in onViewCreated, only for gifts with an
    // original URL, so a non-null video implies a non-null toggle here.
    if (giftVideo != null) {
      savedVideoPosition = giftVideo.getCurrentPosition();
      giftVideo.pause();

      soundEnabled = soundToggle.isChecked();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (presenter != null) {
      presenter.onResume();
    }
    if (giftVideo != null) {
      giftVideo.seekTo(savedVideoPosition);
      giftVideo.start();
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Removes the title bar and makes the window background transparent so only the inflated
    // layout is drawn.
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setStyle(STYLE_NO_FRAME, android.R.style.Theme);

    view.findViewById(R.id.closeButton).setOnClickListener(this::onCloseClicked);
    mediaBlock = view.findViewById(R.id.mediaResourceBlock);
    giftImage = view.findViewById(R.id.giftImageView);
    shareButton = view.findViewById(R.id.shareButton);
    shareButton.setOnClickListener(this::onShareClicked);
    adNotifyText = view.findViewById(R.id.adNotifyTextView);

    // With no gift there is nothing to load, so only the broken-file icon and error text are
    // shown, sharing is hidden and the presenter's onViewReady is not called.
    if (adGift == null || adGift.gift == null) {
      mediaBlock.setVisibility(View.VISIBLE);
      giftImage.setVisibility(View.VISIBLE);
      adNotifyText.setVisibility(View.VISIBLE);
      shareButton.setVisibility(View.GONE);
      giftImage.setImageResource(R.drawable.ic_broken_file);
      adNotifyText.setText(R.string.error_broken_resource);
    } else {
      // notifyMessage takes precedence: with both set, notifyMessage is shown; with only the gift
      // text set, that text is shown.
      if (adGift.notifyMessage != null || adGift.gift.getText() != null) {
        adNotifyText.setVisibility(View.VISIBLE);
        adNotifyText.setText(adGift.notifyMessage == null ? adGift.gift.getText() : adGift.notifyMessage);

        shareButton.setProgress(100);
      }

      // Media views are bound only when there is a URL to load; otherwise downloadProgress,
      // giftVideo, gifPreview and soundToggle stay null, which the null checks in the loading,
      // pause, resume and toggle methods depend on.
      if (adGift.gift.getOriginalUrl() != null) {
        downloadProgress = view.findViewById(R.id.downloadProgressBar);
        // MULTIPLY tints the spinner's indeterminate drawable with the app colour.
        downloadProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.actionBarBackgroundEnd), PorterDuff.Mode.MULTIPLY);

        giftVideo = view.findViewById(R.id.giftVideoView);
        giftVideo.setOnPreparedListener(this::onVideoPrepared);
        gifPreview = view.findViewById(R.id.previewImageView);

        soundToggle = view.findViewById(R.id.soundToggleButton);
        soundToggle.setOnCheckedChangeListener(this::updateVolume);

        mediaBlock.setVisibility(View.VISIBLE);
      }

      // Called only after all views are bound, so presenter callbacks that follow find the views
      // they use.
      presenter.onViewReady();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    if (window != null) {
      // A dim amount of 0 removes the darkening behind the dialog, and MATCH_PARENT on both sides
      // makes it cover the whole screen.
      WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
      params.dimAmount = 0f;
      getDialog().getWindow().setAttributes(params);

      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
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
  public void showNoNetwork() {
    Toast.makeText(getContext(), R.string.error_no_internet, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void hideNotification() {
    //nothing
  }

  public void setCloseListener(View.OnClickListener closeListener) {
    this.closeListener = closeListener;
  }

  @Override
  public void showNotification(@NonNull String message) {
    //nothing
  }

  @Override
  public void showLoading() {
    // Posting only when the spinner is not yet visible keeps repeated calls from queueing
    // redundant work; hideLoading mirrors this for the visible case.
    if (getActivity() != null && downloadProgress != null && downloadProgress.getVisibility() != View.VISIBLE) {
      getActivity().runOnUiThread(this::showDownloadProgress);
    }
  }

  @Override
  public void hideLoading() {
    if (getActivity() != null && downloadProgress != null && downloadProgress.getVisibility() == View.VISIBLE) {
      getActivity().runOnUiThread(this::hideDownloadProgress);
    }
  }

  @Override
  public void showPresent(String path) {
    if (adGift != null) {
      // Substring checks on the MIME type, video first: "video/mp4" goes to displayVideo,
      // "image/gif" to displayGif, and anything else such as "image/png" to displayImage.
      if (adGift.gift.getMimeType().contains("video")) {
        displayVideo(path);
      } else if (adGift.gift.getMimeType().contains("gif")) {
        displayGif(path);
      } else {
        displayImage(path);
      }
    }
  }

  @Override
  public void showShareChooser(List<SocialApp> apps, Gift gift, MediaSharableCreator sharableCreator) {
    // The share dialog goes to the current activity from Global, not this fragment's manager; the
    // tag check keeps a second one from stacking on top.
    FragmentManager fragmentManager = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
    if (fragmentManager.findFragmentByTag("SocialDialogFragment") == null) {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(SocialDialogFragment.newInstance(apps, gift, sharableCreator), "SocialDialogFragment");
      // Allowing state loss lets the commit go through even after the activity has saved its
      // state.
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void shareText(String caption) {
    Intent sharingIntent = new Intent();
    sharingIntent.setType("text/plain");
    sharingIntent.setAction(Intent.ACTION_SEND);
    sharingIntent.putExtra(Intent.EXTRA_TEXT, caption);
    // Started from the activity with request code 0, so any result is delivered to the activity,
    // not this fragment.
    getActivity().startActivityForResult(Intent.createChooser(sharingIntent, getContext().getString(R.string.share_title)), 0);
  }

  @Override
  public void showSpaceError() {
    // A space error only returns the share button to its initial state; no message is shown here.
    if (getActivity() != null) {
      getActivity().runOnUiThread(this::resetShareButton);
    }
  }

  @Override
  public void showAdsVideo() {
    if (getActivity() != null) {
      getActivity().runOnUiThread(this::showAppodealAd);
    }
  }

  @Override
  public void showAds(final AdsConfig adsConfig) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(() -> showAdsLockDialog(adsConfig));
    }
  }

  @Override
  public void showError(String message) {
    if (getActivity() != null) {
      if (message != null) {
        getActivity().runOnUiThread(() -> showToastMessage(message));
      }
    }
  }

  @Override
  public void showUpdateRequired() {
    final Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(() -> openUpdateApp(activity));
    }
  }

  @Override
  public void setShareEnabled(boolean isLoadingEnabled) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(() -> setShareClickable(isLoadingEnabled));
    }
  }

  @Override
  public void setProgress(final int progress) {
    if (getActivity() != null) {
      getActivity().runOnUiThread(() -> setShareProgress(progress));
    }
  }

  private void resetShareButton() {
    shareButton.reset();
  }

  private void setShareClickable(boolean clickable) {
    shareButton.setClickable(clickable);
  }

  /**
   * Text is set only below 100, so 42 shows "42 %" while 100 leaves the button text to
   * ProgressButton.
   */
  private void setShareProgress(int progress) {
    shareButton.setProgress(progress);
    if (progress < 100) {
      shareButton.setText(progress + " %");
    }
  }

  /**
   * The player is kept for updateVolume and looped; the volume is either 1 or 0 on both channels
   * depending on soundEnabled.
   */
  private void onVideoPrepared(final MediaPlayer mp) {
    mediaPlayer = mp;
    mp.setLooping(true);
    mediaPlayer.setVolume((soundEnabled) ? 1 : 0, (soundEnabled) ? 1 : 0);
    // The layout listener removes itself on its first call, so the height is resized once, after
    // the view has a measured width.
    giftVideo.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                  giftVideo.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                  giftVideo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                ViewGroup.LayoutParams layoutParams = giftVideo.getLayoutParams();
                // Height keeps the video's aspect ratio in integer math: a 1920x1080 video in a
                // view 1080 wide gives 1080 * 1080 / 1920 = 607.
                int newHeight = mp.getVideoHeight() * giftVideo.getWidth() / mp.getVideoWidth();
                layoutParams.height = newHeight;
                giftVideo.requestLayout();
              }
            });
  }

  private void updateVolume(CompoundButton compoundButton, boolean checked) {
    // The volume follows the toggle, 1 when checked and 0 when not; before the video is prepared
    // there is no player yet and onVideoPrepared applies soundEnabled.
    soundEnabled = checked;
    if (mediaPlayer != null) {
      mediaPlayer.setVolume((checked) ? 1 : 0, (checked) ? 1 : 0);
    }
  }

  /**
   * Each display method does nothing when its view is already visible, so repeated showPresent
   * calls do not reload the file.
   */
  public final void displayGif(final String path) {
    if (getActivity() != null && gifPreview.getVisibility() != View.VISIBLE) {
      getActivity().runOnUiThread(() -> showGif(path));
    }
  }

  public final void displayVideo(final String path) {
    if (getActivity() != null && giftVideo.getVisibility() != View.VISIBLE) {
      getActivity().runOnUiThread(() -> showVideo(path));
    }
  }

  public final void displayImage(final String path) {
    if (getActivity() != null && giftImage.getVisibility() != View.VISIBLE) {
      getActivity().runOnUiThread(() -> showImage(path));
    }
  }

  private void showToastMessage(final String message) {
    Toast.makeText(ReceivedPresentPreviewDialogFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
  }

  private void hideDownloadProgress() {
    downloadProgress.setVisibility(View.INVISIBLE);
  }

  private void showDownloadProgress() {
    downloadProgress.setVisibility(View.VISIBLE);
  }

  private void showGif(final String path) {
    try {
      gifPreview.setVisibility(View.VISIBLE);
      // GifDrawable reads the file at the path; on an IOException the trace is printed and the
      // view stays visible with no image.
      gifPreview.setImageDrawable(new GifDrawable(path));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void openUpdateApp(Activity activity) {
    Intent updateIntent = new Intent(activity.getApplicationContext(), UpdateAppActivity.class);
    // NEW_TASK with CLEAR_TASK clears the current task, so the update screen becomes its only
    // activity.
    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    ReceivedPresentPreviewDialogFragment.this.startActivity(updateIntent);
  }

  private void showImage(final String path) {
    giftImage.setVisibility (View.VISIBLE);
    // decodeFile returns null for an unreadable file, which leaves the image view empty.
    giftImage.setImageBitmap(BitmapFactory.decodeFile(path));
  }

  private void showVideo(final String path) {
    giftVideo.setVisibility(View.VISIBLE);
    giftVideo.setVideoPath(path);
    giftVideo.start();

    // The sound toggle appears only once a video starts, since still images and GIFs have no
    // audio.
    showSoundToggle();
  }

  public final void showSoundToggle() {
    if (soundToggle != null) {
      soundToggle.setVisibility(View.VISIBLE);
    }
  }

  private void showAdsLockDialog(AdsConfig adsConfig) {
    // Shown with the fragment manager this fragment belongs to, under the tag "fragmentDialog".
    DialogFragment adsLockDialog = AdsLockDialog.newInstance(false, adsConfig);
    adsLockDialog.show(getFragmentManager(), "fragmentDialog");
  }

  private void showAppodealAd() {
    // The rewarded video is shown only if it has already been loaded; otherwise nothing shows.
    if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
      Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);
    }
  }
}
