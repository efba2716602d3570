/*
 * Fires onLoadMore on a downward scroll that shows the last item, keyed on the item count so each
 * count triggers at most one call.
 */
package com.brinetor.base.widgets;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 滑到底部加载更多: calls onLoadMore once each time the list is scrolled down until its last item
 * shows; again only after the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    /**
     * The item count at the last call; -1 lets the first time the end shows trigger.
     */
    private int loadedAtCount = -1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int count = layoutManager.getItemCount();
        // If a load fails and the count stays at, say, 20, no further call comes until the count
        // changes, for example to 40.
        if (dy > 0 && count != loadedAtCount && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            loadedAtCount = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
