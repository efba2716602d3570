/*
 * Callback an IRecyclerView invokes when pulled down, so the owner can reload.
 */
package com.brinetor.base.widgets.refreshrecyclerview;

/** Hears that an IRecyclerView was pulled to refresh. */
public interface OnRefreshListener {
    void onRefresh();
}
