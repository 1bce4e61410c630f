/*
 * Downloads an image on a background thread, decodes it and saves it as a PNG file. The bitmap
 * then goes to a callback on the main thread. The first argument is the image URL and the second
 * is the target file path.
 */
package space.ralraro.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    public Callback callback;
    public DownloadImageTask(Callback callback){
        this.callback = callback;
    }

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    @Override
    public Bitmap doInBackground(String... url) {
        // url[0] is the source and url[1] the destination path; both must be given.
        String imageUrl = url[0];
        Bitmap bitmap = null;
        try {
            InputStream in = new URL(imageUrl).openStream();
            bitmap = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            // getMessage can be null, which Log.e does not take as a message.
            Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
            return null;
        }

        // the downloaded data could not be decoded as an image
        if (bitmap == null) {
            return null;
        }

        // The bitmap is re-encoded as PNG at quality 100 instead of saving the downloaded bytes,
        // so the file holds PNG whatever the source format was.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File f = new File(url[1]);
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed write discards the decoded bitmap as well, so the callback receives null for
        // any failure.
        return null;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        callback.onBitmapLoaded(result);
    }
}
