// Stand-in for the pull-to-refresh / load-more layout (Config: its settings, showLastRefreshTime,
// autoLoadMore = load more by itself at the bottom; init = apply them; stopLoadMore = the refresh
// or load in hand is done; CallBack and a_2, the latter under its obfuscated name: the callback).
// A pull down past a threshold while the content is at its top refreshes; reaching the bottom (by a
// pull up, or by itself when set) loads more, while more can be loaded.
package com.qbw.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class RefreshLoadMoreLayout extends LinearLayout {

    public interface CallBack {
        void onRefresh();

        void onLoadMore();
    }

    public interface a_2 extends CallBack {
    }

    public static class Config {
        final CallBack callback;
        boolean autoLoadMore;

        public Config(CallBack callback) {
            this.callback = callback;
        }

        public Config showLastRefreshTime(boolean showLastRefreshTime) {
            return this;
        }

        public Config autoLoadMore(boolean autoLoadMore) {
            this.autoLoadMore = autoLoadMore;
            return this;
        }
    }

    private Config config;
    private boolean canLoadMore = true;
    private boolean busy;
    private float downY;

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void init(Config config) {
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

    public void stopLoadMore() {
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
