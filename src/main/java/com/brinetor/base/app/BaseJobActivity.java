/*
 * Builds on BaseActivity. It replaces the base layout with getLayoutId, wires a title bar whose
 * back icon runs a registered listener or else finishes the activity, then calls initView,
 * initData and addListener in that order. If a title-bar view is missing, the error is printed
 * rather than crashing the screen.
 */
package com.brinetor.base.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.base.R;

public abstract class BaseJobActivity extends BaseActivity {
    private TextView titleView;

    public void setBackVisibility(final int visibility){
        try {
            // If the layout has no back view, the exception is caught and printed.
            View back = findViewById(R.id.img_actionbar_main_back);
            back.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnBackClickListener{
        void onClick();
    }

    private OnBackClickListener backClickListener;

    public void setOnBackClickListener(OnBackClickListener listener){
        backClickListener = listener;
    }

    public void setTitleText(String title) {
        // Does nothing before onCreate, or when the action bar is off or the title view was not
        // found.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Read only inside onCreate, so a change made after super.onCreate has no effect.
     */
    private boolean useActionBar = true;

    public void setUseActionBar(boolean useActionBar) {
        this.useActionBar = useActionBar;
    }

    public abstract int getLayoutId();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces activity_base, set by the parent, with the subclass layout.
        setContentView(getLayoutId());
        if(useActionBar){
            try {
                ImageView back = (ImageView) findViewById(R.id.img_actionbar_main_back);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A registered listener takes the place of finish(); it does not run in
                        // addition to it.
                        if(backClickListener != null){
                            backClickListener.onClick();
                        }else {
                            finish();
                        }
                    }
                });
                titleView = (TextView) findViewById(R.id.txt_actionbar_main_title);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The views exist by this point, so initView can look them up; then initData runs, then
        // addListener.
        initView();

        initData();

        addListener();

    }
}
