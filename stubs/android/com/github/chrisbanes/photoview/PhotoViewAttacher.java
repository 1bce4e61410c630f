// Stand-in for the PhotoView library, which no registry here serves: scales the ImageView's
// image through its matrix, on top of the chosen scale type's fit, again at each layout.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private float minScale = 1f, midScale = 1.75f, maxScale = 3f, scale = 1f;
    private boolean zoomable = true;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> update());
        update();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (!(minimumScale < mediumScale && mediumScale < maximumScale))
            throw new IllegalArgumentException("Scale levels must grow: min < medium < max");
        minScale = minimumScale;
        midScale = mediumScale;
        maxScale = maximumScale;
        setScale(Math.max(minScale, Math.min(maxScale, scale)));
    }

    /**
     * The flag is only stored, and this stub reacts to no touch at all. The library's attacher
     * zooms and pans on pinch, double tap and drag, and stops zooming when zoomable is false.
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public void setScale(float scale) {
        if (scale < minScale || scale > maxScale)
            throw new IllegalArgumentException("Scale must be within the scale levels");
        this.scale = scale;
        update();
    }

    private void update() {
        Drawable d = imageView.getDrawable();
        float vw = imageView.getWidth(), vh = imageView.getHeight();
        Matrix matrix = new Matrix();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            float fit = Math.min(vw / dw, vh / dh);
            if (scaleType == ImageView.ScaleType.CENTER_INSIDE) fit = Math.min(1f, fit);
            float s = fit * scale;
            matrix.postScale(s, s);
            matrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
        } else {
            matrix.postScale(scale, scale);
        }
        imageView.setImageMatrix(matrix);
    }

    static RectF displayRect(ImageView view) {
        Drawable d = view.getDrawable();
        if (d == null) return new RectF();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        view.getImageMatrix().mapRect(rect);
        return rect;
    }
}
