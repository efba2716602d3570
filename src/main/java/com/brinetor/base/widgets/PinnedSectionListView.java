/*
 * Declares the adapter contract for marking header view types and keeps a shadow flag that redraws
 * the list when changed.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose adapter marks some view types as section headers.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter that tells which view types are section headers. */
    public interface PinnedSectionAdapter extends ListAdapter {
        /**
         * Receives a view type as returned by getItemViewType, not a position; true marks that
         * type as a header.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    private boolean shadowVisible = true;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowVisible(boolean visible) {
        // Stores the flag and calls invalidate so the list is redrawn.
        shadowVisible = visible;
        invalidate();
    }
}
