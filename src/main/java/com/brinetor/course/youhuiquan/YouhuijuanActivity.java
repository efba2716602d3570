/*
 * Shows coupons in a two-page ViewPager, the KeyongFragment page first and the BukeyongFragment
 * page second, under tabs labelled 有效 and 失效. Tapping a tab selects its page; selecting a page, by
 * tap or swipe, recolors the tabs from theme attributes and shows only that tab's indicator line.
 * The first fragment reports counts through updateStats, which rewrites both tab labels. onCreate
 * finds the views before initData and addListener use them.
 */
package com.brinetor.course.youhuiquan;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.course.R;
import com.brinetor.course.youhuiquan.fragment.BukeyongFragment;
import com.brinetor.course.youhuiquan.fragment.KeyongFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YouhuijuanActivity extends FragmentActivity implements View.OnClickListener, KeyongFragment.StatsListener {

    private ImageView backButton;
    private TextView keyongTab;
    private TextView shixiaoTab;
    private View keyongIndicator;
    private View shixiaoIndicator;
    private ViewPager viewPager;

    public void addListener() {
        backButton.setOnClickListener(this);
        keyongTab.setOnClickListener(this);
        shixiaoTab.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Colors are resolved from the theme on each selection: the selected tab takes
                // bg_themecolor, the other txt_main, falling back to black if an attribute is
                // missing.
                TypedArray themeArray = YouhuijuanActivity.this.obtainStyledAttributes(new int[]{R.attr.bg_themecolor});
                TypedArray mainTextColorArray = YouhuijuanActivity.this.obtainStyledAttributes(new int[]{R.attr.txt_main});
                // Only positions 0 and 1 exist; both arrays are recycled after either branch.
                switch (position) {
                    case 0:
                        keyongTab.setTextColor(themeArray.getColor(0, Color.BLACK));
                        shixiaoTab.setTextColor(mainTextColorArray.getColor(0, Color.BLACK));
                        keyongIndicator.setVisibility(View.VISIBLE);
                        shixiaoIndicator.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        keyongTab.setTextColor(mainTextColorArray.getColor(0, Color.BLACK));
                        shixiaoTab.setTextColor(themeArray.getColor(0, Color.BLACK));
                        keyongIndicator.setVisibility(View.INVISIBLE);
                        shixiaoIndicator.setVisibility(View.VISIBLE);
                        break;
                }
                themeArray.recycle();
                mainTextColorArray.recycle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * List order fixes the tab mapping: index 0 is the keyong page and index 1 the other, matching
     * the positions used in onClick and onPageSelected.
     */
    public void initData() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(KeyongFragment.newInstance());
        fragments.add(BukeyongFragment.newInstance());

        ViewpagerAdapter adapter = new ViewpagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.img_actionbar_main_back);
        ((TextView) findViewById(R.id.txt_actionbar_main_title)).setText("优惠券");
        keyongTab = (TextView) findViewById(R.id.txt_youhuiquan_keyong);
        shixiaoTab = (TextView) findViewById(R.id.txt_youhuiquan_shixiao);
        keyongIndicator = findViewById(R.id.line_enable);
        shixiaoIndicator = findViewById(R.id.line_disable);
        viewPager = (ViewPager) findViewById(R.id.viewpager_youhuiquan_container);
    }

    /**
     * Arguments arrive as (unenable, enable), the reverse of tab order: ("2", "5") shows 有效(5) and
     * 失效(2).
     */
    @Override
    public void updateStats(String unenable, String enable) {
        keyongTab.setText("有效(" + enable + ")");
        shixiaoTab.setText("失效(" + unenable + ")");
    }

    @Override
    public void onClick(View v) {
        TypedArray themeColorArray = this.obtainStyledAttributes(new int[]{R.attr.bg_themecolor});
        TypedArray mainTextColorArray = this.obtainStyledAttributes(new int[]{R.attr.txt_second});
        int id = v.getId();
        if (id == R.id.img_actionbar_main_back) {
            finish();
        } else if (id == R.id.txt_youhuiquan_keyong) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.txt_youhuiquan_shixiao) {
            viewPager.setCurrentItem(1);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity_youhuijuan);

        initView();
        initData();
        addListener();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the named page before pausing the analytics session; onResume starts them in the
        // opposite order.
        MobclickAgent.onPageEnd("YouhuijuanActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("YouhuijuanActivity");
        MobclickAgent.onResume(this);

    }
}
