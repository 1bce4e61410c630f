/*
 * Downloads a file through the GetFile interactor and reports progress, errors and the finished
 * file to a callback. loadFile wires a database helper, file manager and repository into GetFile,
 * which works on the io scheduler and delivers on the main thread. Each emitted DownloadFile is a
 * progress snapshot until its url is set, which marks the finished file. Errors are wrapped with a
 * display text taken from string resources.
 */
package space.ralraro.android.utils;

import android.content.Context;
import android.content.res.Resources;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import space.ralraro.android.R;
import space.ralraro.android.data.database.presents.DbHelper;
import space.ralraro.android.data.files.FileManager;
import space.ralraro.android.data.repository.FileRepository;
import space.ralraro.android.domain.download.DownloadFile;
import space.ralraro.android.domain.interactor.GetFile;
import space.ralraro.android.global.Global;

public class FileLoaderUtil {
    /**
     * Taken once, when the class is first used, from whatever activity Global reports as current
     * at that moment.
     */
    public static Resources resources = Global.getCurrentActivity().getResources();

    public static Resources getResources() {
        return resources;
    }

    /**
     * Holds the raw throwable message alongside a text meant for display.
     */
    public static class Error {
        public String message;
        public String userMessage;

        public Error(Throwable e) {
            this.message = e.getMessage();

            // A null message leaves both fields null. The two known message codes get their own
            // strings, and any other message gets the generic unknown-error string.
            if (e.getMessage() != null) {
                switch (e.getMessage()) {
                    case "ERROR_NO_SPACE_AVAILABLE":
                        userMessage = getResources().getString(R.string.error_no_space_available);
                        break;
                    case "update_app":
                        userMessage = getResources().getString(R.string.text_update_app);
                        break;
                    default:
                        userMessage = getResources().getString(R.string.text_error_unknown);
                        break;
                }
            }
        }

        public String getMessage() { return this.message; }

        public String getUserMessage() { return this.userMessage; }
    }

    public interface Callback {
        void onProgress(int progress);
        void onError(Error error);
        void onFileDownloaded(DownloadFile file);
    }

    public static void loadFile(Context context, String url, Callback callback) {
        Scheduler subscriberScheduler = Schedulers.io();
        Scheduler publisherScheduler = AndroidSchedulers.mainThread();
        // A new helper, manager and repository are built on every call, so downloads share none of
        // them.
        DbHelper dbHelper = new DbHelper(Objects.requireNonNull(context));
        FileManager fileManager = new FileManager();
        FileRepository fileRepository = new FileRepository(context, dbHelper, fileManager);
        GetFile getFile = new GetFile(subscriberScheduler, publisherScheduler, fileRepository);

        getFile.execute(new DisposableObserver<DownloadFile>() {
            @Override
            public void onNext(DownloadFile downloadFile) {
                // A non-null url marks the finished download; earlier emissions carry byte counts
                // only.
                if(downloadFile.url != null) {
                    callback.onFileDownloaded(downloadFile);
                } else {
                    double totalBytes = downloadFile.totalBytes;
                    double downloadedBytes = downloadFile.downloadedBytes;

                    // Percentage rounded to the nearest whole number: 512 of 2048 bytes gives 25,
                    // and 1 of 3 gives 33.
                    int progress = (int) Math.round(downloadedBytes * 100.0 / totalBytes);

                    callback.onProgress(progress);
                }
            }

            @Override
            public void onError(Throwable e) {
                Error error = new Error(e);
                callback.onError(error);
            }

            @Override
            public void onComplete() {
            }
        }, new GetFile.Params(url));
    }
}
