/*
 * Shows the user's coupons on two swipeable pages, available first and expired second, under two
 * tab labels. onCreate sets the layout and, on API 19 and above, makes the status bar translucent
 * and fills it with a green strip. It then builds the pager before attaching the click and
 * page-change listeners. Tapping a tab recolors both labels and jumps to that tab's page, while
 * swipes go to a PageChangeListener holding this activity. updateTabCounts, the CountListener
 * method, writes two counts into the labels.
 */
package com.brinetor.iloveteacher.biz.youhuiquan;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.youhuiquan.fragment.BukeyongFragment;
import com.brinetor.iloveteacher.biz.youhuiquan.fragment.CountListener;
import com.brinetor.iloveteacher.biz.youhuiquan.fragment.KeyongFragment;
import com.brinetor.iloveteacher.common.adapter.QuestionPagerAdapter;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/** 优惠券Activity */
public class YouhuijuanActivity extends FragmentActivity implements View.OnClickListener, CountListener {

    private ImageView backButton;
    TextView availableTab, expiredTab;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuijuan);

        // With FLAG_TRANSLUCENT_STATUS the content draws under the status bar. A green TextView as
        // tall as the bar is added to the decor view to color it, and the top view gets the same
        // height as padding so it stays below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            TextView view = new TextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this));
            view.setBackgroundColor(getResources().getColor(R.color.colorGreenNormal));
            view.setLayoutParams(params);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            decorView.addView(view);
            ((LinearLayout) findViewById(R.id.uyhq_topView)).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        bindViews();
        // The pager must be set up before bindListeners, which adds the page-change listener to
        // it.
        setupPager();
        bindListeners();
    }

    public void bindViews(){
        backButton = (ImageView) findViewById(R.id.g_iv_top_menu_left);
        availableTab = (TextView) findViewById(R.id.youhuijuan_type_check);
        expiredTab = (TextView) findViewById(R.id.youhuijuan_type_nocheck);
        viewPager = (ViewPager) findViewById(R.id.youhuijuan_viewPage);
    }

    public void setupPager(){
        List<Fragment> fragments = new ArrayList<>();
        // Page 0 holds the available coupons and page 1 the expired ones; the setCurrentItem
        // indexes in onClick rely on this order.
        fragments.add(KeyongFragment.newInstance());
        fragments.add(BukeyongFragment.newInstance());
        QuestionPagerAdapter adapter =
                new QuestionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    public void bindListeners(){
        backButton.setOnClickListener(this);
        availableTab.setOnClickListener(this);
        expiredTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.g_iv_top_menu_left:
                YouhuijuanActivity.this.finish();
                break;
            case R.id.youhuijuan_type_check:
                // The tapped tab turns green and the other turns gray; the next case mirrors this
                // for the second tab.
                availableTab.setTextColor(
                        getResources().getColor(R.color.colorGreenNormal));
                expiredTab.setTextColor(
                        getResources().getColor(R.color.colorGray));
                viewPager.setCurrentItem(0);
                break;
            case R.id.youhuijuan_type_nocheck:
                availableTab.setTextColor(
                        getResources().getColor(R.color.colorGray));
                expiredTab.setTextColor(
                        getResources().getColor(R.color.colorGreenNormal));
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YouhuijuanActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YouhuijuanActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void updateTabCounts(String invalidString, String availableString) {
        availableTab.setText("可用(" + availableString + ")");
        expiredTab.setText("失效(" + invalidString + ")");
    }
}
