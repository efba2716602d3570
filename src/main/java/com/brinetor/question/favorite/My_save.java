/*
 * Hosts MySaveQuestionFragment under a title bar with a back button, applying the saved skin theme
 * before the activity is created. On API 19 and above it makes the status bar translucent. It then
 * covers the bar with a view tinted in the theme color and pads the root layout down by the bar
 * height. setupFragment reuses a fragment already in the container, for example after recreation,
 * and otherwise adds a new one.
 */
package com.brinetor.question.favorite;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.utils.SkinSettings;
import com.brinetor.question.R;
import com.umeng.analytics.MobclickAgent;

public class My_save extends FragmentActivity {
    private ImageView backButton;
    private TextView titleView;
    private TypedArray themeAttrs;
    private FrameLayout contentFrame;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment fragment = new MySaveQuestionFragment();

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("My_save");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("My_save");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so the skin theme applies to every view
        // inflated from the layout.
        setTheme(new SkinSettings(My_save.this).getThemeResId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_my_save);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView mTextView = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            // Reads the theme color attribute, falling back to opaque black 0xFF000000 if the
            // theme does not define it.
            mTextView.setBackgroundColor(obtainStyledAttributes(new int[]{
                    R.attr.themecolor
            }).getColor(0, 0xFF000000));
            mTextView.setLayoutParams(params);
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            // The tinted view is added to the decor view, so it is drawn at the top over the
            // translucent status bar area.
            decorViewGroup.addView(mTextView);
            applyStatusBarPadding();
        }
        this.initViews();
        this.setupFragment();
        this.setupExtras();
    }

    public void applyStatusBarPadding() {
        LinearLayout masterLayout = (LinearLayout) findViewById(R.id.layout);
        masterLayout.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }

    public void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.txt_actionbar_main_title);
        this.titleView.setText("题目收藏");
        this.backButton = (ImageView) this.findViewById(R.id.img_actionbar_main_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.contentFrame = (FrameLayout) this.findViewById(R.id.content_my_save);
    }

    public void setupFragment() {
        this.themeAttrs = this.obtainStyledAttributes(
                new int[]{R.attr.bg_themecolor, R.attr.txt_main, R.attr.bg_theme_pressed, R.attr.txt_actionbar, R.attr.img_drop_up, R.attr.img_drop_down});
        this.fragmentManager = this.getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment in this container. Reusing
        // it avoids adding a second copy on top.
        Fragment existing = this.fragmentManager.findFragmentById(R.id.content_my_save);
        if (existing != null) {
            fragment = existing;
            return;
        }
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.fragmentTransaction.add(R.id.content_my_save, fragment);
        this.fragmentTransaction.show(fragment);
        // commitAllowingStateLoss lets the add go through even after state has been saved. The
        // cost is that this transaction can be lost if the activity is later restored.
        this.fragmentTransaction.commitAllowingStateLoss();
    }

    public void setupExtras() {

    }
}
