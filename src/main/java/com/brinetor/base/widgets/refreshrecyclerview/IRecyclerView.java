/*
 * Extends RecyclerView with two triggers and a footer. A scroll listener calls the load-more
 * listener whenever a downward scroll ends with no room left below. onTouchEvent starts a refresh
 * when a lift lands more than threshold below the last down point while the list is at its top.
 * setIAdapter wraps the caller's adapter in one that adds a final footer row holding
 * loadMoreFooterView and forwards every change of the inner adapter as a full
 * notifyDataSetChanged.
 */
package com.brinetor.base.widgets.refreshrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinetor.base.widgets.LoadMoreFooterView;

/**
 * A RecyclerView with a load-more footer after its items. Pulling down at the top refreshes;
 * scrolling to the end asks the load-more listener for more.
 */
public class IRecyclerView extends RecyclerView {
    /**
     * The inner adapter must not use this view type, or its rows would be built as the footer.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * A single footer view is moved between holders, so only one footer row can exist at a time.
     */
    private final LoadMoreFooterView loadMoreFooterView;
    private final int threshold;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private float downY;

    public IRecyclerView(Context context) {
        this(context, null);
    }

    public IRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreFooterView = new LoadMoreFooterView(context);
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // No loading flag is kept here, so each downward scroll that ends at the bottom
                // calls the listener again.
                if (dy > 0 && !canScrollVertically(1) && loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public View getLoadMoreFooterView() {
        return loadMoreFooterView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** true starts a refresh (the listener hears it), false ends it. */
    public void setRefreshing(boolean refreshing) {
        // start is true only on a change from false to true, so repeated true calls notify once;
        // false just clears the flag.
        boolean start = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (start && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Example: with a threshold of 180 px, a down at y 100 and an up at y 300 on a list
            // already at its top start a refresh.
            downY = e.getY();
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP
                && e.getY() - downY > threshold && !canScrollVertically(-1)) {
            setRefreshing(true);
        }
        // The event always reaches RecyclerView too, so the list still scrolls and flings.
        return super.onTouchEvent(e);
    }

    /** Shows the adapter's items followed by the load-more footer. */
    public void setIAdapter(final Adapter adapter) {
        // Any inner change, even to one item, redraws the whole wrapper, footer included;
        // getAdapter is the wrapper once setAdapter below has run.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (getAdapter() != null) {
                    getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        });
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                if (viewType == TYPE_FOOTER) {
                    // The footer is detached from any earlier parent first, because a view can
                    // have only one parent.
                    if (loadMoreFooterView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) loadMoreFooterView.getParent()).removeView(loadMoreFooterView);
                    }
                    loadMoreFooterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    return new ViewHolder(loadMoreFooterView) {
                    };
                }
                return adapter.onCreateViewHolder(parent, viewType);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                // The footer position, equal to the inner count, is skipped because the footer
                // needs no binding.
                if (position < adapter.getItemCount()) {
                    adapter.onBindViewHolder(holder, position);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // With 5 items, positions 0 to 4 use the inner types and position 5 is
                // TYPE_FOOTER.
                return position < adapter.getItemCount() ? adapter.getItemViewType(position) : TYPE_FOOTER;
            }

            @Override
            public int getItemCount() {
                // One more than the inner count, so an empty adapter still shows the footer.
                return adapter.getItemCount() + 1;
            }
        });
    }
}
