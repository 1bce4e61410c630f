package space.ralraro.android.ui.autospan_gridview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * insets view to create uniform margin
 * For viewHolder's item we need equal spacing at every side, so we set same space for all
 */
public class AutoSpanItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public AutoSpanItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
            RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
    }


}
