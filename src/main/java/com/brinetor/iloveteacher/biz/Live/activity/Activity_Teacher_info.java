/*
 * Shows a teacher's profile header above a two-tab pager inside a sticky navigation layout.
 * onCreate applies the chosen theme and, on API 19+, adds a themed status bar cover. It then reads
 * the teacher id from the launching intent, builds and styles the views, shows a progress dialog
 * and starts two requests keyed by that id, parsed into Teacher_infos_Bean and Teacher_info_bean.
 * Results arrive through callback objects that receive this activity, and page changes and
 * scrolling are reported to listeners that also receive it.
 */
package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Teacher_info_bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Teacher_infos_Bean;
import com.brinetor.iloveteacher.biz.Live.StickyNavLayout;
import com.brinetor.iloveteacher.biz.Live.TabPageIndicator;
import com.brinetor.iloveteacher.biz.userInfo.CircleImageView;
import com.brinetor.iloveteacher.common.utils.DensityUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.StatusBarUtil;
import com.brinetor.iloveteacher.common.utils.ThemeHelper;
import com.brinetor.iloveteacher.net.NetConfig.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Activity_Teacher_info extends FragmentActivity {
    List<Teacher_info_bean.Data.Class> classes;
    CircleImageView avatarView;
    TextView nameView;
    TextView titleView;
    TextView descView;
    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    TextView statusBarView;
    private int themeId;
    private StickyNavLayout stickyNavLayout;
    private ImageView backButton;
    TextView titleBar;
    String teacherId;
    String teacherName;
    int scrollThreshold;
    FragmentPagerAdapter pagerAdapter;
    static final String[] TAB_TITLES = new String[]{"\u6559\u5e08\u4ecb\u7ecd", "\u6559\u5e08\u8bfe\u7a0b"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated layout
        // and every later obtainStyledAttributes call resolve colors from it.
        themeId = new ThemeHelper(this).getThemeResId();
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        if (Build.VERSION.SDK_INT >= 19) {
            // Translucent status bar, covered by a view in the theme color that starts fully transparent
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    StatusBarUtil.getStatusBarHeight(this));
            TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
            statusBarView.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
            statusBarView.setLayoutParams(layoutParams);
            statusBarView.getBackground().setAlpha(0);
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            // Added to the decor view rather than the content layout, so it lies over the top of
            // the whole window at status bar height.
            decorView.addView(statusBarView);
        }

        Intent intent = getIntent();
        // Both request URLs are built from this value, so it must be read before they are started.
        teacherId = intent.getStringExtra("teacherid");

        initViews();
        initTabStyle();

        DialogUtil.showProgress(this, "\u52aa\u529b\u52a0\u8f7d\u4e2d...");

        loadTeacherCourses();
        loadTeacherInfo();
    }

    private void initTabStyle() {
        // Index 0 (tab_indicator_color) colors both the indicator line and the selected tab text,
        // index 1 the dividers and index 2 the unselected text; any missing attribute falls back
        // to black.
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.tab_indicator_color, R.attr.text_gray_p3, R.attr.tab_text_color});

        tabIndicator.setDividerColor(typedArray.getColor(1, Color.BLACK));
        tabIndicator.setDividerPadding(DensityUtil.dip2px(this, 10));
        tabIndicator.setIndicatorColor(typedArray.getColor(0, Color.BLACK));
        tabIndicator.setTabPaddingLeftRight(DensityUtil.dip2px(this, 0));
        tabIndicator.setTextColorSelected(typedArray.getColor(0, Color.BLACK));
        tabIndicator.setTextColor(typedArray.getColor(2, Color.BLACK));
        // The size is passed in pixels converted from 15 dp.
        tabIndicator.setTextSize(DensityUtil.dip2px(this, 15));
    }

    private void loadTeacherInfo() {
        // The id is appended as the teacherid query parameter without encoding.
        String url = ApiUrls.TEACHER_INFO_URL + "?teacherid=" + teacherId;
        HttpRequest request = new HttpRequest(url);
        // The application context is handed to the request, while the callback holds this
        // activity.
        request.load(getApplicationContext(), Teacher_info_bean.class, null, new TeacherInfoCallback(this));
    }

    private void loadTeacherCourses() {
        String url = ApiUrls.TEACHER_INFOS_URL + "?teacherid=" + teacherId;
        HttpRequest request = new HttpRequest(url);
        request.load(getApplicationContext(), Teacher_infos_Bean.class, null, new TeacherCoursesCallback(this));
    }


    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.tabIndicator);
        tabIndicator.setOnPageChangeListener(new PageChangeListener(this));

        avatarView = (CircleImageView) findViewById(R.id.teacherportrait_iv);
        nameView = (TextView) findViewById(R.id.teachername_tv);
        titleView = (TextView) findViewById(R.id.teachersubjects_tv);
        descView = (TextView) findViewById(R.id.info_tv);
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.sticky_layout);
        backButton = (ImageView) findViewById(R.id.teacher_back);
        titleBar = (TextView) findViewById(R.id.title_text);

        // The title bar is 40 dp tall with a top margin equal to the status bar height, so it sits
        // directly under the status bar cover.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 40));
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        titleBar.setBackgroundColor(typedArray.getColor(0, Color.BLACK));
        titleBar.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(this, 30), DensityUtil.dip2px(this, 30));
        // A 30 dp button with a 5 dp top offset inside the 40 dp bar leaves 5 dp below it,
        // centering it vertically; at a density of 3 that is 90 px with 15 px above and below.
        backButtonParams.setMargins(0, StatusBarUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 5), 0, 0);
        backButton.setLayoutParams(backButtonParams);
        // The title bar starts invisible, so at first only the back button shows over the header.
        titleBar.setAlpha(0);


        // 145 dp in pixels, e.g. 435 at a density of 3.
        scrollThreshold = DensityUtil.dip2px(this, 145);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        stickyNavLayout.setOnScrollChangedListener(new ScrollListener(this));
        // The sticky layout is given the combined height of status bar and title bar, e.g. 72 +
        // 120 = 192 px for a 72 px status bar at density 3.
        stickyNavLayout.setmainHeight(StatusBarUtil.getStatusBarHeight(this) + DensityUtil.dip2px(this, 40));
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_Teacher_info");
        // Both page and session tracking start here and end in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_Teacher_info");
        MobclickAgent.onPause(this);
    }
}
