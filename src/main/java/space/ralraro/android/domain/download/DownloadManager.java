package space.ralraro.android.domain.download;

import androidx.annotation.NonNull;

/**
 * Callbacks report progress as bytes loaded out of a total length. They end with either onComplete
 * or onError.
 */
public interface DownloadManager {
    interface Callbacks {
        void onProgress(long loaded, long length);
        void onComplete(@NonNull String url, @NonNull String path, @NonNull String type, long length);
        void onError(@NonNull Throwable e, long length);
    }

    void download(@NonNull String url, @NonNull Callbacks callbacks);
}
