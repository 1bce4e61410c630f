/*
 * Shows one gift preview inside the pager. A present arrives through the newInstance arguments,
 * onCreateView picks a loader by gift type, and a callback fills the layout once FileLoaderUtil
 * delivers the file. Image and HTML gifts load into a PhotoView, the HTML type showing its preview
 * image with zoom turned off, while GIFs go into a GifImageView. Load errors go to
 * handleLoadError. The present is also written in onSaveInstanceState and read back in
 * onActivityCreated or onCreateView.
 */
package space.ralraro.android.ui.pager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import space.ralraro.android.R;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.model.Gift;
import space.ralraro.android.domain.model.Present;
import space.ralraro.android.global.Global;
import space.ralraro.android.utils.FileLoaderUtil;

public class PreviewGiftsPagerFragmentPreview extends Fragment {

    private static final String BUNDLE_GIFT = "GIFT";
    /**
     * present is what gets saved and restored, while gift comes from the arguments in onCreate and
     * is what the load callbacks give the downloaded file to.
     */
    private Present present;
    private Gift gift;


    public static PreviewGiftsPagerFragmentPreview newInstance(Present gift) {
        PreviewGiftsPagerFragmentPreview fragment = new PreviewGiftsPagerFragmentPreview();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_GIFT, gift);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            present = (Present) getArguments().getSerializable(BUNDLE_GIFT);
            if(present != null) {
                gift = (Gift) present.getObject();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so a present restored here matters only for
        // the next save.
        if(savedInstanceState != null && savedInstanceState.containsKey("present_previewed")) {
            present = (Present) savedInstanceState.getSerializable("present_previewed");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_gifts_pager_preview, container, false);

        // present must be non-null here. Saved state is consulted only when the present holds no
        // Gift, and it then replaces present as well.
        Gift presentGift = (Gift) present.getObject();
        String giftType = "";
        if(presentGift != null) {
            giftType = presentGift.getGiftType();
        } else if(savedInstanceState != null && savedInstanceState.containsKey("present_previewed")) {
            present = (Present) savedInstanceState.getSerializable("present_previewed");
            if(present != null) {
                presentGift = (Gift) present.getObject();
            }
            if(presentGift != null) {
                giftType = presentGift.getGiftType();
            }
        }
        // An empty or unknown type matches no case, so no loader runs and the view is returned as
        // inflated.
        switch (giftType) {
            case "image":
                loadImagePreview(view, presentGift.getOriginalUrl());
                break;
            case "html":
                loadSurprisePreview(view, presentGift.getPreviewUrl());
                break;
            case "gif":
                loadGifPreview(view, presentGift.getOriginalUrl());
                break;
        }

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated fragment recover the present even when its Gift was missing from the
        // arguments.
        outState.putSerializable("present_previewed", present);
    }

    private void handleLoadError(FileLoaderUtil.Error error){
        // A null error is ignored. An "update_app" message opens the update flow in place of a
        // toast; otherwise a user message is toasted, and with neither the error is only logged.
        if (error == null){
            return;
        }
        Global.logMessage("FileLoaderUtil.load.onError() - Error!");
        Global.logMessage("FileLoaderUtil.load.onError() - " + error.getUserMessage());
        String message = error.getMessage();
        String userMessage = error.getUserMessage();
        if(message != null && message.equals("update_app")){
            Global.openUpdateApp();
        } else if(userMessage != null) {
            Toast.makeText(Global.getCurrentActivity(), userMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void loadGifPreview(View rootView, String url) {
        FileLoaderUtil.loadFile(Global.getCurrentActivity(), url, new FileLoaderUtil.Callback() {
            @Override
            public void onFileDownloaded(DownloadFile file) {
                Global.logMessage("FileLoaderUtil.load.onComplete() - File (GIF) loaded.");
                // The file is stored on the gift field from the arguments, not on the presentGift
                // chosen in onCreateView.
                gift.setDownloadFile(file);
                ProgressBar progressBar = rootView.findViewById(R.id.downloadProgressBar);
                progressBar.setVisibility(View.INVISIBLE);
                GifImageView gifView;
                gifView = rootView.findViewById(R.id.gif_view);
                gifView.setVisibility(View.VISIBLE);
                try {
                    // file.url is used as a local path. On IOException the trace is only printed,
                    // and since the progress bar is already hidden the view stays empty.
                    GifDrawable gifDrawable = new GifDrawable(file.url);
                    gifView.setImageDrawable(gifDrawable);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(FileLoaderUtil.Error error) {
                handleLoadError(error);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    private void loadSurprisePreview(View rootView, String url) {
        FileLoaderUtil.loadFile(Global.getCurrentActivity(), url, new FileLoaderUtil.Callback() {
            @Override
            public void onFileDownloaded(DownloadFile file) {
                Log.i("Mostick", "FileLoaderUtil.load.onComplete() - File (SURPRISE PREVIEW) loaded.");
                gift.setDownloadFile(file);
                ProgressBar progressBar = rootView.findViewById(R.id.downloadProgressBar);
                progressBar.setVisibility(View.INVISIBLE);
                PhotoView photoView = rootView.findViewById(R.id.photo_view);
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, which
                // leaves the PhotoView empty.
                photoView.setImageBitmap(BitmapFactory.decodeFile(file.url));
                photoView.setVisibility(View.VISIBLE);
                PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
                attacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                float density = Global.getCurrentActivity().getResources().getDisplayMetrics().density;
                Runnable zoomRunnable = createZoomRunnable(attacher, density);
                // Posted once now and again after every matrix change, so any scale change is
                // reset to the density scale.
                photoView.post(zoomRunnable);
                photoView.setOnMatrixChangeListener(rect -> photoView.post(zoomRunnable));
            }

            @Override
            public void onError(FileLoaderUtil.Error error) {
                handleLoadError(error);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Turns zoom off and pins the scale to the screen density; a density of 2.0 gives levels 2.0,
     * 3.0 and 4.0 and a scale of 2.0.
     */
    private Runnable createZoomRunnable(PhotoViewAttacher attacher, float density) {
        return () -> {
            attacher.setZoomable(false);
            attacher.setScaleLevels(density, density * 1.5f, density * 2.0f);
            attacher.setScale(density);
        };
    }

    private void loadImagePreview(View rootView, String url) {
        FileLoaderUtil.loadFile(Global.getCurrentActivity(), url, new FileLoaderUtil.Callback() {
            @Override
            public void onFileDownloaded(DownloadFile file) {
                Log.i("Mostick", "FileLoaderUtil.load.onComplete() - File (IMG) loaded.");
                gift.setDownloadFile(file);
                ProgressBar progressBar = rootView.findViewById(R.id.downloadProgressBar);
                progressBar.setVisibility(View.INVISIBLE);
                PhotoView photoView = rootView.findViewById(R.id.photo_view);
                PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
                // Unlike the HTML preview, it uses fixed levels 1, 1.5 and 2 that ignore density,
                // and it leaves zoom enabled.
                attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
                attacher.setScaleLevels(1, 1.5f, 2.0f);
                Bitmap bitmap = BitmapFactory.decodeFile(file.url);
                photoView.setImageBitmap(bitmap);
                photoView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(FileLoaderUtil.Error error) {
                handleLoadError(error);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }
}
