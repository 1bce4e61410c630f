// Stand-in for the Mugen endless-scroll library: calls onLoadMore() when the last visible
// position plus the offset reaches the item count, unless loading or all items are loaded.
package com.mugen.attachers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mugen.MugenCallbacks;

public class BaseAttacher {
    private final RecyclerView recyclerView;
    private final MugenCallbacks callbacks;
    private int loadMoreOffset;

    public BaseAttacher(RecyclerView recyclerView, MugenCallbacks callbacks) {
        this.recyclerView = recyclerView;
        this.callbacks = callbacks;
    }

    public BaseAttacher setLoadMoreOffset(int offset) {
        loadMoreOffset = offset;
        return this;
    }

    public BaseAttacher start() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager manager = view.getLayoutManager();
                if (!(manager instanceof LinearLayoutManager)) return;
                int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                if (last + loadMoreOffset >= manager.getItemCount()
                        && !callbacks.isLoading() && !callbacks.hasLoadedAllItems()) {
                    callbacks.onLoadMore();
                }
            }
        });
        return this;
    }
}
