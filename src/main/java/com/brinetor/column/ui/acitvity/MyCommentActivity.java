/*
 * Hosts the "my comments" and "replies to me" fragments in a ViewPager driven by a
 * TabPageIndicator. A badge is shown on the reply tab, index 1, when the stored reply update time
 * is newer than the previous one. Selecting that tab while it is newer writes the time back,
 * redraws the indicator and broadcasts "Column_reply_update". onCreate styles the indicator in
 * initView, attaches the pager in initData and then adds the badge listener.
 */
package com.brinetor.column.ui.acitvity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.app.AppCtx;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.column.R;
import com.brinetor.column.ui.fragment.MyCommentsFragment;
import com.brinetor.column.ui.fragment.MyReplyFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends FragmentActivity {
    private Context context;
    private TextView titleText;
    private ImageView backButton;
    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    /**
     * Taken from the application singleton when the activity is constructed; all badge reads and
     * writes of reply update times go through it.
     */
    PrefUtils prefUtils = AppCtx.getInstance().getPrefUtils();

    private void addListener() {
        tabIndicator.setOnBadgeSelectedListener(new TabPageIndicator.OnBadgeSelectedListener() {
            @Override
            public void onBadgeSelected(int position) {
                if (tabIndicator == null){
                    return;
                }
                // Tab 0 needs no action; for tab 1, a reply update time newer than the previous
                // one is stored, the indicator is rebuilt and the update broadcast is sent.
                switch (position){
                    case 0:
                        break;
                    case 1:
                        long preReplyTime = prefUtils.getPreviousColumnReplyUpdateTime();
                        long replyTime = prefUtils.getColumnReplyUpdateTime();
                        if (replyTime > preReplyTime){
                            prefUtils.setColumnReplyUpdateTimeLong(replyTime);
                            setupIndicator();
                            Intent intent = new Intent();
                            intent.setAction("Column_reply_update");
                            AppCtx.getContext().sendBroadcast(intent);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Styles the tabs with dp-converted sizes and sets the badge; it runs from initView and again
     * after the reply tab is selected.
     */
    public void setupIndicator() {
        tabIndicator.setDividerColor(getResources().getColor(R.color.transparent));
        tabIndicator.setIndicatorColor(getResources().getColor(R.color.theme));
        tabIndicator.setTabPaddingLeftRight(DensityUtils.dp2px(this, 0));
        tabIndicator.setTextColorSelected(getResources().getColor(R.color.theme));
        tabIndicator.setTextColor(getResources().getColor(R.color.txt_default));
        tabIndicator.setTextSize(DensityUtils.dp2px(this, 15));
        tabIndicator.setofflinewight(DensityUtils.dp2px(this, 30));
        tabIndicator.setTabTypefaceStyle(Typeface.NORMAL);

        long currentUpdateTime = prefUtils.getPreviousColumnReplyUpdateTime();
        long lastUpdateTime = prefUtils.getColumnReplyUpdateTime();
        // A newer reply time puts the badge on tab 1 in the theme's color_bg_red_dot, or in opaque
        // red 0xffff0000 if the theme lacks that attribute; recycle releases the TypedArray.
        if (lastUpdateTime > currentUpdateTime) {
            TypedArray ta = obtainStyledAttributes(new int[]{R.attr.color_bg_red_dot});
            int colorRed = ta.getColor(0, 0xffff0000);
            ta.recycle();
            tabIndicator.setBadge(1, colorRed);
        } else {
            // Otherwise the badge position is -1, which matches neither tab index.
            tabIndicator.setBadge(-1, 0xffff0000);
        }
    }

    /**
     * The fragment order must match the titles: index 0 holds comments and index 1 holds replies.
     */
    public void initData() {
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(MyCommentsFragment.newInstance());
        fragments.add(MyReplyFragment.newInstance());
        CommentPagerAdapter adapter = new CommentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The pager gets its adapter before it is handed to the indicator.
        tabIndicator.setViewPager(viewPager);
    }

    public void initView() {
        titleText = (TextView) findViewById(R.id.txt_actionbar_main_title);
        titleText.setText("我的评论与回复");
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewpager_mycomment);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        setupIndicator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.column_activity_my_comment);
        context = this;
        initView();
        initData();
        addListener();
    }

    /**
     * The page count comes from titles and is 2, so the fragments list must hold at least two
     * entries; getItem indexes that list directly.
     */
    class CommentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;
        private final String[] titles = {"我的评论", "回复我"};

        public CommentPagerAdapter(FragmentManager fm, List<Fragment> data) {
            super(fm);
            fragments = data;
            fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With a count of 2, the modulo leaves positions 0 and 1 unchanged.
            return titles[position % titles.length];
        }
    }
}
