/*
 * Shows news grouped by month. onCreate reads the "sine" extra into newsType, builds the views and
 * a reusable month popup, then requests the month list for that type. GetHttpResponse turns the
 * reply into one ViewPager page per month, binds the tab indicator to the pager, and fills the
 * popup's GridView from the same list. Tapping the month selector hides the tabs, turns the arrow
 * up and opens the popup. Choosing a month moves the pager to that page and closes the popup, and
 * PopupDismissListener restores the tabs and arrow. The static nested classes reach back into the
 * activity's package-visible fields instead of keeping state of their own.
 */
package com.brinetor.iloveteacher.biz.news;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinetor.iloveteacher.R;
import com.brinetor.base.app.BaseFragmentActivity;
import com.brinetor.iloveteacher.biz.news.bean.News_Month_Bean;
import com.brinetor.base.utils.DensityUtils;
import com.brinetor.base.widgets.TabPageIndicator;
import com.brinetor.iloveteacher.biz.news.bean.News_Month_BeanData;
import com.brinetor.iloveteacher.biz.news.fragment.ItemFragment;
import com.brinetor.base.utils.StatusBarUtil;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_News extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    LinearLayout tabContainer;

    View popupView;
    TabPageIndicator tabs;
    ViewPager viewPager;
    private LinearLayout monthSelector;
    ImageView dropdownArrow;
    TextView monthText;

    private LayoutInflater inflater;

    private PopupWindow monthPopup;

    private GridView monthGrid;
    private NewsGridViewAdapter gridAdapter;


    // 获取onCreate传递过来的值，判断是哪个界面
    int newsType;

    /**
     * Month labels for the tab strip, rebuilt on each successful response in the same order as the
     * pages.
     */
    private List<String> titles = new ArrayList<String>();
    FragmentPagerAdapter pagerAdapter;



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Activity_News");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Activity_News");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // "sine" 为 1 时是时政新闻界面，为 2 时是新闻收藏界面
        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing.
        newsType = intent.getIntExtra("sine", 1);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            applyStatusBarPadding();
        }
        // initViews must run before loadNews, because the response handler uses viewPager, tabs
        // and popupView, which are only set there.
        initViews();
        loadNews();
    }

    /**
     * 网络请求数据的方法
     */
    public void loadNews() {
        HttpRequest request;
        String reqUrl = "";
        if (newsType == 1) {
            reqUrl = ApiEndpoints.newsMonthListUrl;
        } else if (newsType == 2) {
            // newsType 1 and 2 each select a month-list endpoint. The reply is parsed as
            // News_Month_Bean and delivered to GetHttpResponse.
            reqUrl = ApiEndpoints.favNewsMonthListUrl;
        }
        request = new HttpRequest(reqUrl);
        request.send(this, News_Month_Bean.class, null, new GetHttpResponse(this));
    }


    public void applyStatusBarPadding() {
        android.widget.LinearLayout llstates = (android.widget.LinearLayout) findViewById(R.id.layout_main);
        llstates.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
    }


    // 初始化界面的控件
    public void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        if (newsType == 1) {
            titleText.setText("时政新闻");
        } else if (newsType == 2) {
            titleText.setText("新闻收藏");
        }
        tabContainer = (LinearLayout)findViewById(R.id.layout_tab_tool);
        backButton = (ImageView) findViewById(R.id.back_top_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        monthText = (TextView)findViewById(R.id.tab_month_text);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        tabs = (TabPageIndicator) findViewById(R.id.tabs);

        monthSelector = (LinearLayout) findViewById(R.id.tab_month);
        dropdownArrow = (ImageView) findViewById(R.id.new_tab_change_month_image);

        initTabs();
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.new_layout_popuplist, null);
        // The popup and its content view are created once here and reused for every opening;
        // setupMonthGrid fills the grid inside later. Passing true makes the window focusable, so
        // it takes touches and the back key.
        monthPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        monthPopup.setOnDismissListener(new PopupDismissListener(this));

    }

    public void initTabs() {
        // Sizes go through dip2px so they scale with screen density, which means the text size is
        // given in pixels.
        tabs.setUnderlineHeight(DensityUtils.dip2px(this, 0));
        tabs.setIndicatorColor(getResources().getColor(R.color.news_tab_indicator_color));
        tabs.setTabPaddingLeftRight(DensityUtils.dip2px(this, 10));
        tabs.setTextColor(Color.parseColor("#666666"));
        tabs.setTextSize(DensityUtils.dip2px(this, 15));
        monthSelector.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 点击月份选择器的响应
            case R.id.tab_month:
                // Each of these three changes is undone in PopupDismissListener, so a change added
                // here needs a matching reset there.
                tabs.setVisibility(View.INVISIBLE);
                monthText.setVisibility(View.VISIBLE);
                dropdownArrow.setBackgroundDrawable(getResources().getDrawable(R.drawable.new_arrow_up));
                showPopup();
                break;
        }
    }



    // 设置月份弹窗中的 GridView 及其适配器
    final void setupMonthGrid(View view, List<News_Month_BeanData> data) {
        // Called from the response handler with the popup view built in initViews. A new adapter
        // replaces any earlier one.
        monthGrid = (GridView) view.findViewById(R.id.new_gridview_popuplist);
        gridAdapter = new NewsGridViewAdapter(Activity_News.this, data);
        monthGrid.setAdapter(gridAdapter);

    }

    private void showPopup() {
        monthPopup.setAnimationStyle(R.style.PopupAnimation);
        monthPopup.setOutsideTouchable(true);
        // A non-null background is what lets setOutsideTouchable dismiss the popup on an outside
        // tap on older platform versions.
        monthPopup.setBackgroundDrawable(new BitmapDrawable());
        monthPopup.setSoftInputMode(128);
        // Places the popup below the arrow, offset 18 dp down after conversion to pixels for the
        // current density.
        monthPopup.showAsDropDown(dropdownArrow, 0, DensityUtils.dip2px(this, 18));
    }

    public void dismissPopup() {
        monthPopup.dismiss();
    }



/**
 * Uses the grid position directly as the pager page index. This works because the grid and the
 * pager are both built from the same bean.data list in the same order.
 */
static class MonthClickListener
  implements View.OnClickListener
{
  final NewsGridViewAdapter adapter;
  final int position;

  MonthClickListener(NewsGridViewAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    // Goes through the adapter's activity reference, because this static class holds no activity
    // of its own.
    this.adapter.activity.viewPager.setCurrentItem(position);
    this.adapter.activity.dismissPopup();

  }

}

    /** The months of the popup grid, each with its number of news. */
    static class NewsGridViewAdapter extends BaseAdapter {
        final Activity_News activity;
        final List<News_Month_BeanData> months;

        NewsGridViewAdapter(Activity_News activity, List<News_Month_BeanData> months) {
            this.activity = activity;
            this.months = months;
        }

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are cast to TextView, which holds because this method never returns
            // any other kind of view.
            TextView view = convertView != null ? (TextView) convertView : new TextView(activity);
            News_Month_BeanData month = months.get(position);
            // The label is the month name followed by its count, so mouth "M" with num 12 gives
            // "M(12)".
            view.setText(month.mouth + "(" + month.num + ")");
            // A fresh listener is set on every bind, so a recycled view jumps to its new position
            // rather than the one it showed before.
            view.setOnClickListener(new MonthClickListener(this, position));
            return view;
        }
    }

    /** Closing the month popup brings the tabs back. */
    static class PopupDismissListener implements PopupWindow.OnDismissListener {
        final Activity_News activity;

        PopupDismissListener(Activity_News activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            // Reverses the three changes made when the selector was tapped. It runs on any
            // dismissal, whether from a month choice or an outside tap.
            activity.tabs.setVisibility(View.VISIBLE);
            activity.monthText.setVisibility(View.INVISIBLE);
            activity.dropdownArrow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.new_arrow_down));
        }
    }

    /** One tab and one news page per month; the months also fill the popup grid. */
    static class GetHttpResponse implements ResultCallback<News_Month_Bean> {
        final Activity_News activity;

        GetHttpResponse(Activity_News activity) {
            this.activity = activity;
        }

        @Override
        public void callback(final News_Month_Bean bean) {
            // Cleared first so that a repeated response does not append a second copy of the
            // labels.
            activity.titles.clear();
            for (News_Month_BeanData month : bean.data) {
                activity.titles.add(month.mouth);
            }
            activity.pagerAdapter = new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // Builds a new ItemFragment told which month id and which list type ("sine")
                    // to show. FragmentPagerAdapter calls getItem only for pages it has not
                    // created yet.
                    ItemFragment fragment = new ItemFragment();
                    Bundle args = new Bundle();
                    args.putString("id", bean.data.get(position).id);
                    args.putInt("sine", activity.newsType);
                    fragment.setArguments(args);
                    return fragment;
                }

                @Override
                public int getCount() {
                    // The page count and the titles both come from bean.data, so
                    // titles.get(position) stays in range.
                    return bean.data.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return activity.titles.get(position);
                }
            };
            // The pager adapter is set before setViewPager because the indicator reads its pages
            // and titles from it.
            activity.viewPager.setAdapter(activity.pagerAdapter);
            activity.tabs.setViewPager(activity.viewPager);
            activity.setupMonthGrid(activity.popupView, bean.data);
        }

        @Override
        public void onError(Exception e) {
            // Failures are only printed; the pager and grid stay empty and nothing is retried.
            e.printStackTrace();
        }
    }
}
