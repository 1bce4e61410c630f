// Stand-in for the PhotoView library, which no registry here serves (see PhotoViewAttacher).
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
