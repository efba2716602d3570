// Stand-in for the pull-to-refresh / load-more layout under the obfuscated names the code calls
// (g_2: its settings, c = show the last refresh time, b = load more by itself at the bottom;
// h = apply them; C = the refresh or load in hand is done; f_2 and a_2: the callback). A pull down
// past a threshold while the content is at its top refreshes; reaching the bottom (by a pull up,
// or by itself when set) loads more, while more can be loaded.
package com.qbw.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class RefreshLoadMoreLayout extends LinearLayout {

    public interface f_2 {
        void onRefresh();

        void onLoadMore();
    }

    public interface a_2 extends f_2 {
    }

    public static class g_2 {
        final f_2 callback;
        boolean autoLoadMore;

        public g_2(f_2 callback) {
            this.callback = callback;
        }

        public g_2 c(boolean showLastRefreshTime) {
            return this;
        }

        public g_2 b(boolean autoLoadMore) {
            this.autoLoadMore = autoLoadMore;
            return this;
        }
    }

    private g_2 config;
    private boolean canLoadMore = true;
    private boolean busy;
    private float downY;

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void h(g_2 config) {
        this.config = config;
        if (getChildCount() > 0) {
            getChildAt(0).setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (config.autoLoadMore && !v.canScrollVertically(1)) {
                    loadMore();
                }
            });
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void C() {
        busy = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
            float dy = event.getY() - downY;
            View content = getChildAt(0);
            float threshold = 48 * getResources().getDisplayMetrics().density;
            if (dy > threshold && !content.canScrollVertically(-1)) {
                refresh();
                return true;
            }
            if (dy < -threshold && !content.canScrollVertically(1)) {
                loadMore();
                return true;
            }
        }
        return false;
    }

    private void refresh() {
        if (!busy && config != null) {
            busy = true;
            config.callback.onRefresh();
        }
    }

    private void loadMore() {
        if (!busy && canLoadMore && config != null) {
            busy = true;
            config.callback.onLoadMore();
        }
    }
}
