/*
 * Shows one gift in a full-screen dialog. onCreate reads the gift from the fragment arguments and
 * builds a presenter for it. onViewCreated binds the views and then calls presenter.onViewReady.
 * Most of the view methods the presenter calls post their work to the activity's UI thread and do
 * nothing once the fragment has no activity. The video's playback position and sound setting are
 * kept in fields across onPause and onResume, and the player's volume follows the sound toggle.
 * Closing, by button or by back press, goes through the close listener, then the presenter, then a
 * dismiss.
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
import androidx.fragment.app.Fragment;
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
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.MediaSharableCreator;
import space.ralraro.android.global.Global;
import space.ralraro.android.ui.ads.AdsLockDialog;
import space.ralraro.android.ui.share.SocialDialogFragment;
import space.ralraro.android.ui.update_app.UpdateAppActivity;

public class GiftPreviewDialogFragment extends DialogFragment implements GiftPreviewView {
    public static final String TAG = GiftPreviewDialogFragment.class.getSimpleName();

    /**
     * Stays null when the arguments carry no gift, so every presenter call is guarded.
     */
    @Nullable
    public GiftPreviewPresenter presenter;
    public VideoView videoView;
    public GifImageView previewImage;
    public ProgressButton shareButton;
    public ImageView giftImage;
    public ProgressBar downloadProgress;
    public ToggleButton soundToggle;
    /**
     * Null-checked before use, since the layout lookup may not find this view.
     */
    @Nullable
    public TextView adNotifyText;

    /**
     * Called on close-button and back-press closes before the presenter is told; a back press
     * passes a null view.
     */
    @Nullable
    public View.OnClickListener closeListener;
    /**
     * Handed to the presenter again on each onResume.
     */
    @Nullable
    public GiftPreviewPresenter.OnPresentSendListener sendListener;

    /**
     * Null means a broken resource, and onViewCreated then shows only the broken-file state.
     */
    public Gift gift;
    /**
     * Set only once the video is prepared; until then the volume lives only in soundOn.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, saved in onPause and restored in onResume.
     */
    public int position = 0;
    /**
     * Starts false, so videos play muted until the toggle is turned on.
     */
    public boolean soundOn = false;

    private void onSoundToggled(CompoundButton buttonView, boolean isChecked) {
        float vol = isChecked ? 1f : 0f;
        // Before the video is prepared there is no player yet; onVideoPrepared applies soundOn.
        soundOn = isChecked;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(vol, vol);
        }
    }

    private void onShareClick(View v) {
        if (presenter != null) presenter.onShareClick();
    }

    /**
     * The player loops and takes its volume from soundOn. The view height is then adjusted after
     * the next layout pass so that it keeps the video's aspect ratio.
     */
    private void onVideoPrepared(MediaPlayer player) {
        mediaPlayer = player;
        mediaPlayer.setLooping(true);
        float vol = soundOn ? 1f : 0f;
        mediaPlayer.setVolume(vol, vol);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that the resize runs once; older API levels
                // only offer the older method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Multiplying before dividing keeps integer precision. Example: a 1280x720 video
                // in a 1080-wide view gives 720*1080/1280, which is 607 after truncation.
                videoView.getLayoutParams().height = player.getVideoHeight() * videoView.getWidth() / player.getVideoWidth();
                videoView.requestLayout();
            }
        });
    }

    private void setShareClickable(boolean clickable) {
        shareButton.setClickable(clickable);
    }

    private void showAdsLockDialog(AdsConfig adsConfig) {
        AdsLockDialog adsLockDialog = AdsLockDialog.newInstance(false, adsConfig);
        adsLockDialog.show(getFragmentManager(), "fragmentDialog");
    }

    private void setShareReady() {
        shareButton.reset();
    }

    private void showAppodealAd() {
        if (Appodeal.isLoaded(Appodeal.REWARDED_VIDEO)) {
            Appodeal.show(getActivity(), Appodeal.REWARDED_VIDEO);
        }
    }

    public final void showSoundToggle() {
        if (soundToggle != null) soundToggle.setVisibility(View.VISIBLE);
    }

    /**
     * Below 100 the label shows the percent, for example 42 gives "42 %". At 100 only the progress
     * is set and the label is left unchanged.
     */
    private void setShareProgress(int percent) {
        shareButton.setProgress(percent);
        if (percent < 100) {
            shareButton.setText(percent + " %");
        }
    }

    private void setProgressGone() {
        // INVISIBLE rather than GONE, so the bar keeps its place in the layout.
        downloadProgress.setVisibility(View.INVISIBLE);
    }

    private void setProgressVisible() {
        downloadProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The close listener runs before the presenter's close handling, and the dismiss allows state
     * loss so it still works after state is saved.
     */
    private void onCloseButtonClick(View v) {
        if (closeListener != null) closeListener.onClick(v);
        if (presenter != null) presenter.onCloseClick();
        dismissAllowingStateLoss();
    }

    private void showNoInternetToast() {
        Toast.makeText(getContext(), R.string.error_no_internet, Toast.LENGTH_SHORT).show();
    }

    private void clearAdNotify() {
        adNotifyText.setVisibility(View.GONE);
    }

    private void showAdNotifyText(String msg) {
        adNotifyText.setVisibility(View.VISIBLE);
        adNotifyText.setText(msg);
    }

    private void showImage(String presentPath) {
        giftImage.setVisibility(View.VISIBLE);
        giftImage.setImageBitmap(BitmapFactory.decodeFile(presentPath));
    }

    /**
     * If the GIF cannot be read, the stack trace is printed and the view stays visible but empty.
     */
    private void showGif(String presentPath) {
        try {
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageDrawable(new GifDrawable(presentPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback starts before preparation finishes, and onVideoPrepared applies the volume later.
     * The sound toggle is shown only for videos.
     */
    private void showVideo(String presentPath) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(presentPath);
        videoView.start();
        showSoundToggle();
    }

    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void launchUpdateApp(Activity activity) {
        Intent intent = new Intent(activity.getApplicationContext(), UpdateAppActivity.class);
        // NEW_TASK with CLEAR_TASK makes the update screen replace every activity in the current
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void setShareEnabled(boolean enabled) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> setShareClickable(enabled));
    }

    @Override
    public void hideLoading() {
        // Returns early when the bar is already hidden. downloadProgress stays null when the gift
        // has no original URL.
        if (getActivity() != null && downloadProgress != null && downloadProgress.getVisibility() == View.VISIBLE)
            getActivity().runOnUiThread(this::setProgressGone);
    }

    @Override
    public void showLoading() {
        // This is the mirror of hideLoading and posts only when the bar is not already visible.
        if (getActivity() != null && downloadProgress != null && downloadProgress.getVisibility() != View.VISIBLE)
            getActivity().runOnUiThread(this::setProgressVisible);
    }

    @Override
    public void showNoNetwork() {
        if (getActivity() != null)
            getActivity().runOnUiThread(this::showNoInternetToast);
    }

    @Override
    public void showAds(AdsConfig adsConfig) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> showAdsLockDialog(adsConfig));
    }

    @Override
    public void showAdsVideo() {
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(this::showAppodealAd);
    }

    @Override
    public void hideNotification() {
        if (getActivity() != null && adNotifyText != null)
            getActivity().runOnUiThread(this::clearAdNotify);
    }

    @Override
    public void showSpaceError() {
        if (getActivity() != null)
            getActivity().runOnUiThread(this::setShareReady);
    }

    @Override
    public void showNotification(@NonNull String text) {
        if (getActivity() != null && adNotifyText != null)
            getActivity().runOnUiThread(() -> showAdNotifyText(text));
    }

    /**
     * Other gift types, such as html, show nothing here. The IfHidden variants keep repeated calls
     * from reloading media that is already visible.
     */
    @Override
    public void showPresent(String presentPath) {
        if (gift == null || !gift.isValid()) return;

        String type = gift.getGiftType();
        switch (type) {
            case "video":
                showVideoIfHidden(presentPath);
                break;
            case "image":
                showImageIfHidden(presentPath);
                break;
            case "gif":
                showGifIfHidden(presentPath);
                break;
        }
    }

    @Override
    public void showUpdateRequired() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> launchUpdateApp(activity));
        }
    }

    @Override
    public void setProgress(int progress) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> setShareProgress(progress));
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null && error != null)
            getActivity().runOnUiThread(() -> showToast(error));
    }

    /**
     * This uses the globally tracked current activity rather than this fragment's host. The tag
     * lookup keeps a second call from stacking a duplicate share dialog.
     */
    @Override
    public void showShareChooser(List<SocialApp> apps, Gift gift, MediaSharableCreator sharableCreator) {
        FragmentManager fragmentManager = ((FragmentActivity) Global.getCurrentActivity()).getSupportFragmentManager();
        Fragment socialDialogFragment = fragmentManager.findFragmentByTag("SocialDialogFragment");
        if (socialDialogFragment == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(SocialDialogFragment.newInstance(apps, gift, sharableCreator), "SocialDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * The visibility check runs on the calling thread, and only the display work is posted to the
     * UI thread.
     */
    public final void showImageIfHidden(String presentPath) {
        if (getActivity() != null && giftImage.getVisibility() != View.VISIBLE)
            getActivity().runOnUiThread(() -> showImage(presentPath));
    }

    public final void showGifIfHidden(String presentPath) {
        if (getActivity() != null && previewImage.getVisibility() != View.VISIBLE)
            getActivity().runOnUiThread(() -> showGif(presentPath));
    }

    public final void showVideoIfHidden(String presentPath) {
        if (getActivity() != null && videoView.getVisibility() != View.VISIBLE)
            getActivity().runOnUiThread(() -> showVideo(presentPath));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the gift under the same key that onCreate reads from the arguments.
        outState.putSerializable("BUNDLE_AD_GIFT_KEY", gift);
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the system chooser to send the link as plain text.
     */
    @Override
    public void shareText(String link) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or no gift, presenter stays null and the view later shows the
        // broken-resource state.
        gift = (Gift) (getArguments() != null ? getArguments().getSerializable("BUNDLE_AD_GIFT_KEY") : null);
        if (gift != null) {
            presenter = new GiftPreviewPresenterImpl(this, getContext(), gift);
            // This runs before any view exists, so the presenter must not touch the view until
            // onViewReady.
            presenter.onCreate();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-cancelable dialog ignores the default back and outside-touch cancel; the override
        // below still lets back close it through the usual close path.
        setCancelable(false);

        return new Dialog(getActivity(), R.style.AppTheme_AppCompat_NoActionBar) {
            @Override
            public void onBackPressed() {
                if (closeListener != null) closeListener.onClick(null);
                if (presenter != null) presenter.onCloseClick();
                dismissAllowingStateLoss();
            }
        };
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_preview, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();

        // videoView is bound only for gifts with an original URL. The toggle state is copied so
        // that the sound choice survives the pause.
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
            soundOn = soundToggle.isChecked();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
            // The send listener is handed to the presenter again on every resume.
            presenter.setSendListener(sendListener);
        }

        if (videoView != null) {
            // Resumes from the saved position; before the first pause, position is 0.
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made full screen with no dimming behind it.
        final Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams defaultLayoutParams = getDialog().getWindow().getAttributes();
            //remove dim
            defaultLayoutParams.dimAmount = 0.0f;
            getDialog().getWindow().setAttributes(defaultLayoutParams);

            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        if (presenter != null) presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) presenter.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme);

        View closeButton = view.findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this::onCloseButtonClick);

        ViewGroup mediaBlock = view.findViewById(R.id.mediaResourceBlock);
        giftImage = view.findViewById(R.id.giftImageView);
        shareButton = view.findViewById(R.id.shareButton);
        adNotifyText = view.findViewById(R.id.adNotifyTextView);

        //if gift broken
        if (gift == null) {
            mediaBlock.setVisibility(View.VISIBLE);
            giftImage.setVisibility(View.VISIBLE);
            if (adNotifyText != null) adNotifyText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            giftImage.setImageResource(R.drawable.ic_broken_file);
            adNotifyText.setText(R.string.error_broken_resource);
            return;
        }

        shareButton.setOnClickListener(this::onShareClick);

        TextView nameTextView = view.findViewById(R.id.giftNameTextView);
        nameTextView.setText(gift.getName());

        // Media views are bound only when an original URL exists; otherwise the fields for video,
        // GIF, progress and toggle stay null.
        if (gift.getOriginalUrl() != null) {
            downloadProgress = view.findViewById(R.id.downloadProgressBar);
            downloadProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.actionBarBackgroundEnd), PorterDuff.Mode.MULTIPLY);
            videoView = view.findViewById(R.id.giftVideoView);
            videoView.setOnPreparedListener(this::onVideoPrepared);
            previewImage = view.findViewById(R.id.previewImageView);

            soundToggle = view.findViewById(R.id.soundToggleButton);
            soundToggle.setOnCheckedChangeListener(this::onSoundToggled);
            mediaBlock.setVisibility(View.VISIBLE);
        }

        // Called last, so that the presenter sees every view already bound when it starts calling
        // back.
        if (presenter != null) presenter.onViewReady();
    }
}
