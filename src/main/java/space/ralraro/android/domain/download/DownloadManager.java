/*
 * Declares a download by URL that reports progress, completion (with the saved directory, file
 * name and type) or an error through Callbacks.
 */
package space.ralraro.android.domain.download;

import androidx.annotation.NonNull;

public interface DownloadManager {
    interface Callbacks {
        void onProgress(long length, long loaded);
        void onComplete(@NonNull String directoryPath, @NonNull String fileName, @NonNull String fileType, long length);
        void onError(@NonNull Throwable e, long length);
    }

    void download(@NonNull String url, @NonNull Callbacks callbacks);
}
