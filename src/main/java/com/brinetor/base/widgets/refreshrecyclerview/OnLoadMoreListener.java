/*
 * Callback an IRecyclerView invokes when scrolled to its end, asking for more items.
 */
package com.brinetor.base.widgets.refreshrecyclerview;

/** Hears that an IRecyclerView was scrolled to its end. */
public interface OnLoadMoreListener {
    void onLoadMore();
}
