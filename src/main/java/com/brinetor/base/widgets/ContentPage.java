/*
 * Stacks three views in one frame and keeps exactly one of them visible: a spinner, an error text
 * and the subclass's content. A subclass supplies the content through buildSuccessView and fetches
 * in reloadData. It must then call showResult or setData so the page leaves the spinner.
 */
package com.brinetor.base.widgets;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinetor.base.R;

/**
 * A page that shows a loading view while its data comes, then the content view that the subclass
 * builds, or an error view that reloads on a click. It starts loading as soon as it is made.
 */
public abstract class ContentPage extends FrameLayout {
    private final View loadingView;
    private final View errorView;
    private final View successView;

    public ContentPage(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView error = new TextView(context);
        error.setText(R.string.base_page_error);
        error.setGravity(Gravity.CENTER);
        error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the error shows the spinner again before asking for a new load.
                show(loadingView);
                reloadData();
            }
        });
        errorView = error;
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // buildSuccessView and reloadData are both called from this constructor, so they run
        // before the subclass constructor body.
        successView = buildSuccessView();
        addView(successView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(loadingView);
        reloadData();
    }

    private void show(View shown) {
        // Compares by identity; the hidden views are GONE, so they take no space.
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        errorView.setVisibility(shown == errorView ? VISIBLE : GONE);
        successView.setVisibility(shown == successView ? VISIBLE : GONE);
    }

    /** Shows the content for a result, or the error view when there is none (null). */
    public void showResult(Object result) {
        // Any non-null object counts as success; its contents are never looked at.
        show(result == null ? errorView : successView);
    }

    public void setData(Object data) {
        showResult(data);
    }

    protected abstract View buildSuccessView();

    protected abstract void reloadData();
}
