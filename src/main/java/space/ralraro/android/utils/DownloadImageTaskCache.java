/*
 * Serves an image from a file in the current activity's cache directory, with the file name as the
 * cache key. When the file is absent, the image is downloaded and stored there first.
 */
package space.ralraro.android.utils;

import android.graphics.Bitmap;

import java.io.File;

import space.ralraro.android.global.Global;

public class DownloadImageTaskCache {
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public static void loadImage(String filename, String url, Callback callback, boolean reset){
        // reset removes the cached file so the image is fetched again.
        if(reset) {
            deleteCachedImage(filename);
        }

        String path = Global.getCurrentActivity().getCacheDir() + File.separator + filename;

        Bitmap cached = Global.loadBitmapFromFile(path);
        if(cached != null){
            // A cache hit calls back at once on the caller's thread, while a miss calls back later
            // on the main thread.
            callback.onBitmapLoaded(cached);
        } else {
            DownloadImageTask task = new DownloadImageTask(callback::onBitmapLoaded);
            // The task writes to this same path, so the next call finds the file.
            task.execute(url, path);
        }
    }

    public static void deleteCachedImage(String filename){
        String path = Global.getCurrentActivity().getCacheDir() + File.separator + filename;

        File f = new File(path);
        if(f.exists()){
            f.delete();
        }
    }
}
