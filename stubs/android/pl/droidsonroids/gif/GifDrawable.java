// Stand-in for android-gif-drawable, whose native library can't load under Robolectric:
// a drawable of the GIF's picture decoded with BitmapFactory.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(String path) throws IOException {
        super(null, decode(path));
    }

    private static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("Can't decode " + path);
        return bitmap;
    }
}
