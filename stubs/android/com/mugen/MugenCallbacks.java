// Stand-in for the Mugen endless-scroll library, which no registry here serves.
package com.mugen;

public interface MugenCallbacks {
    void onLoadMore();

    boolean isLoading();

    boolean hasLoadedAllItems();
}
