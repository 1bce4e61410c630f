package space.ralraro.android.ui.autospan_gridview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import space.ralraro.android.R;

/**
 * A grid that uses available width to set how many cells can be placed on it
 */
public class AutoSpanGridView extends RecyclerView {
    public int columnWidth, itemSpacing, spanCount, fullSpanInterval, sidePadding, fullSpanOffset = 0;
    public GridLayoutManager layoutManager;

    public AutoSpanGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (readStyledAttributes(context, attrs)) setupLayout();
    }

    // screen width in pixels
    private int getScreenWidthPx() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    // determine number of spans (cells) per row
    public final int computeSpanCount(int columnWidth, int spacing, int sidePadding) {
        int span = 1;
        while (true) {
            int availableSpace = getScreenWidthPx() - (sidePadding * 2)
                    - (columnWidth + (spacing * 2)) * span;
            if (availableSpace < 0) return --span > 1 ? span : 1;
            span++;
        }
    }

    // setup layout manager and item spacing
    public final void setupLayout() {
        spanCount = computeSpanCount(columnWidth, itemSpacing, sidePadding);
        if (spanCount > 0) {
            layoutManager = new GridLayoutManager(getContext(), spanCount);

            // this will force a full width item at a given interval
            if (fullSpanInterval != 0) {
                applySpanSizeLookup(fullSpanOffset, fullSpanInterval);
            }

            setLayoutManager(layoutManager);

            addItemDecoration(new AutoSpanItemDecoration(itemSpacing), 0);
        }
    }

    // read the styled attributes of this view using xml
    public final boolean readStyledAttributes(Context context, AttributeSet attributeSet) {
        Resources.Theme theme = context.getTheme();
        TypedArray typedArray =
                theme.obtainStyledAttributes(attributeSet, R.styleable.AutoSpanGridView, 0, 0);
        try {
            columnWidth = (int) typedArray.getDimension(R.styleable.AutoSpanGridView_columnWidth, 0);
            itemSpacing = (int) typedArray.getDimension(R.styleable.AutoSpanGridView_itemSpacing, 0);
            sidePadding = (int) typedArray.getDimension(R.styleable.AutoSpanGridView_sidePadding, 0);
        } finally {
            typedArray.recycle();
        }

        return columnWidth != 0;
    }

    /**
     * makes gridview have a full width item every interval
     * e.g. applySpanSizeLookup(0, 3) places a full width item before every 3 regular items
     *
     * @param offset   the value from which to start the interval, by default 0
     * @param interval how many regular items to place between full width items
     */
    public void applySpanSizeLookup(final int offset, final int interval) {

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return (i - offset) % (interval + 1) == 0 ? spanCount : 1;
            }
        });
    }

    public int getCellWidthPx() {
        return ((getScreenWidthPx() - (sidePadding * 2)) / spanCount) - (itemSpacing * 2);
    }

    public int getSpan() {
        return spanCount;
    }

    @Override
    public GridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public AutoSpanGridView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (readStyledAttributes(context, attrs)) setupLayout();
    }
}
