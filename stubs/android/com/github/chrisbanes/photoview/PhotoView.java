// Stand-in for the PhotoView library, which no registry here serves: an ImageView that reports
// its displayed rectangle to the listener whenever it is laid out again.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnMatrixChangedListener listener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && listener != null) listener.onMatrixChanged(PhotoViewAttacher.displayRect(this));
        return changed;
    }
}
