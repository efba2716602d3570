/*
 * Shows live course lists in a two-page ViewPager, one ClassListFragment created with "1" and one
 * with "2", with a tab above each. The starting exam-type choice, tab clicks and page swipes all
 * go through selectPage, which moves the pager and restyles the tabs so the highlight follows the
 * current page. Page changes also log an analytics event for the exam type of the chosen page.
 */
package com.brinetor.iloveteacher.home.fragment;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brinetor.base.adapter.ViewpagerAdapter;
import com.brinetor.base.utils.PrefUtils;
import com.brinetor.course.live.fragment.ClassListFragment;
import com.brinetor.iloveteacher.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播课程列表
 */
public class Fragment_main_live extends Fragment implements View.OnClickListener {
    private TextView freeTab, myVideoTab;
    private View firstLine, secondLine;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private PrefUtils prefUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.live_activity, container, false);
        freeTab = (TextView) layout.findViewById(R.id.tv_free);
        myVideoTab = (TextView) layout.findViewById(R.id.tv_myvideo);
        firstLine = layout.findViewById(R.id.line_1);
        secondLine = layout.findViewById(R.id.line_2);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager_live);
        //设置viewPager 的 OffView 备用View的数量为2
        viewPager.setOffscreenPageLimit(2);
        // Must run after the findViewById calls above, because it attaches listeners and the
        // adapter to those views.
        initView();

        //determine current exam type, and select right page
        prefUtils = new PrefUtils(getActivity());
        // Any exam type other than 1 or 2 leaves the pager on its default first page, without
        // restyling the tabs or logging an event.
        int examType = prefUtils.getExamType();
        //1:教资 2:教招
        if (examType == 1) {
            //显示教资
            selectPage(0);
            MobclickAgent.onEvent(getActivity(), "class_navigation_zigezheng");
        } else if (examType == 2) {
            //显示教招
            selectPage(1);
            MobclickAgent.onEvent(getActivity(), "class_navigation_zhaopin");
        }
        return layout;
    }

    public void initView() {
        freeTab.setOnClickListener(this);
        myVideoTab.setOnClickListener(this);

        // Page order matters: index 0 holds the "1" list and index 1 the "2" list, matching the
        // indexes used by onClick, onPageSelected and updateTabStyles.
        fragments = new ArrayList<Fragment>();
        fragments.add(ClassListFragment.newInstance("1"));
        fragments.add(ClassListFragment.newInstance("2"));
        viewPager.setAdapter(new ViewpagerAdapter(getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_free:
                selectPage(0);
                break;
            case R.id.tv_myvideo:
                selectPage(1);
                break;

            default:
                break;
        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Runs for swipes and also when selectPage moves the pager to a different page, so a tab
         * click that switches pages logs the same event as a swipe.
         */
        @Override
        public void onPageSelected(int index) {
            selectPage(index);
            //友盟计数
            if (index == 0) {
                MobclickAgent.onEvent(getActivity(), "class_navigation_zigezheng");
            } else if (index == 1) {
                MobclickAgent.onEvent(getActivity(), "class_navigation_zhaopin");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void selectPage(int pageIndex) {

        viewPager.setCurrentItem(pageIndex);
        updateTabStyles(pageIndex);
    }

    /**
     * The selected tab gets the darker color, 18sp text and a visible underline; the other gets
     * the lighter color, 16sp text and a hidden underline. Indexes other than 0 and 1 change
     * nothing.
     */
    public void updateTabStyles(int pageIndex) {
        if (pageIndex == 0) {
            freeTab.setTextColor(Color.parseColor("#313741"));
            myVideoTab.setTextColor(Color.parseColor("#474d5b"));
            freeTab.setTextSize(18);
            myVideoTab.setTextSize(16);
            firstLine.setVisibility(View.VISIBLE);
            secondLine.setVisibility(View.INVISIBLE);
        }
        if (pageIndex == 1) {
            freeTab.setTextColor(Color.parseColor("#474d5b"));
            myVideoTab.setTextColor(Color.parseColor("#313741"));
            freeTab.setTextSize(16);
            myVideoTab.setTextSize(18);
            firstLine.setVisibility(View.INVISIBLE);
            secondLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Ends the session and page timing started in onResume under the same page name.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("Fragment_main_live");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("Fragment_main_live");
    }
}
