/*
 * Holds one centred text whose wording and visibility follow a Status. Callers set the status as
 * paging goes on and ask canLoadMore before requesting the next page.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinetor.base.R;

/**
 * The footer of an IRecyclerView: nothing, "loading", an error to retry, or the end of the list.
 */
public class LoadMoreFooterView extends FrameLayout {

    public enum Status {GONE, LOADING, ERROR, THE_END}

    private final TextView text;
    private Status status = Status.GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(0, padding, 0, padding);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Sets the starting text and hides it.
        setStatus(Status.GONE);
    }

    public void setStatus(Status status) {
        this.status = status;
        switch (status) {
            case LOADING:
                text.setText(R.string.base_loading_more);
                break;
            case ERROR:
                text.setText(R.string.base_load_more_error);
                break;
            case THE_END:
                text.setText(R.string.base_load_more_end);
                break;
            default:
                text.setText("");
                break;
        }
        // The unqualified GONE here is View.GONE, and only the inner text is hidden, not the
        // footer frame.
        text.setVisibility(status == Status.GONE ? GONE : VISIBLE);
    }

    /** More can be asked for when nothing is loading and the end was not reached. */
    public boolean canLoadMore() {
        // ERROR counts so that a failed page can be asked for again. LOADING blocks repeat
        // requests, and THE_END stops them until the status is set back.
        return status == Status.GONE || status == Status.ERROR;
    }

    public boolean canRetry() {
        return canLoadMore();
    }
}
