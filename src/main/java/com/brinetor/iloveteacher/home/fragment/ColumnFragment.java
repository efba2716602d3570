/*
 * Shows an auto-rotating banner with page dots and two grids of recommended columns and articles,
 * each filled from its own HTTP request. loadRecommendations starts the three requests. Each
 * callback, on success or error, posts message 0 to refreshHandler, which counts responses and
 * ends the pull-to-refresh after the third. Pull-down refresh and onRefresh rerun all three loads,
 * while a broadcast with the action registered in onCreateView reloads only the column grid. The
 * receiver is registered on the activity in onCreateView and unregistered in onDestroy.
 */
package com.brinetor.iloveteacher.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.base.model.RecommendArticle;
import com.brinetor.base.model.RecommendColumn;
import com.brinetor.base.api.KnowledgeEndpoints;
import com.brinetor.base.net.callback.RequestCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.utils.ToastUtils;
import com.brinetor.base.widgets.AutoScrollViewPager;
import com.brinetor.base.widgets.RoundImageView;
import com.brinetor.base.widgets.CustomScrollView;
import com.brinetor.base.widgets.PullToRefreshScrollView;
import com.brinetor.base.widgets.pulltorefresh.PullToRefreshBase;
import com.brinetor.column.adapter.RecommendArticleAdapter;
import com.brinetor.column.adapter.RecommendColumnAdapter;
import com.brinetor.column.ui.acitvity.ColumnListActivity;
import com.brinetor.column.ui.acitvity.MyColumnActivity;
import com.brinetor.column.ui.acitvity.NewsListActivity;
import com.brinetor.column.util.JumpUtils;
import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.home.adapter.BannerAdapter;
import com.brinetor.iloveteacher.home.model.ColumnAd;
import com.qbw.customview.RefreshLoadMoreLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 专栏fragment
 */
public class ColumnFragment extends Fragment implements View.OnClickListener, RefreshLoadMoreLayout.a_2 {

    private AutoScrollViewPager bannerPager;
    private LinearLayout dotsContainer;
    private RelativeLayout bannerContainer;
    /**
     * Dots built by createDots for the latest banner data, read by the page-change listener
     * through this field.
     */
    private List<ImageView> dots;
    private RelativeLayout moreColumnLayout;
    private RelativeLayout moreNewsLayout;
    private GridView columnGrid;
    private GridView newsGrid;
    private TextView mySubscribeText;
    private PullToRefreshScrollView refreshLayout;
    private View rootView;
    private ActionReceiver receiver;
    /**
     * Responses received since the last completed refresh; refreshHandler resets it to 0 after the
     * third.
     */
    private int refreshCount = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews, since every view lookup goes through it.
        rootView = inflater.inflate(R.layout.fragment_column, container, false);
        initViews();
        loadRecommendations();
        bindListeners();
        receiver = new ActionReceiver();
        // Registers on the host activity; onDestroy relies on this receiver existing to unregister
        // it.
        receiver.registerAction("BUYCOLUMNSUCCESS");
        return rootView;
    }


    private void initViews() {
        bannerPager = (AutoScrollViewPager) rootView.findViewById(R.id.autoscroll_fragment_column);
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.linear_fragment_column_dots);
        bannerContainer = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_column_banner_container);
        moreColumnLayout = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_column_more_column);
        moreNewsLayout = (RelativeLayout) rootView.findViewById(R.id.relative_fragment_column_more_news);
        columnGrid = (GridView) rootView.findViewById(R.id.grid_fragment_column);
        // Neither grid can take focus; after a refresh, refreshHandler gives focus to
        // moreColumnLayout instead.
        columnGrid.setFocusable(false);
        newsGrid = (GridView) rootView.findViewById(R.id.grid_fragment_column_news);
        newsGrid.setFocusable(false);
        mySubscribeText = (TextView) rootView.findViewById(R.id.txt_my_sub);
        refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.pulltorefreshscrollview_fragment_column);
    }

    private void loadColumns(){
        // Requests recommended columns with no parameters; the callback both fills the grid and
        // signals refreshHandler.
        new HttpRequest(KnowledgeEndpoints.recommendColumnUrl).send(getActivity(), RecommendColumn.class, (String[][]) null, new RequestCallback() {

            @Override
            public void callback(Object o) {
                handleColumns((RecommendColumn) o);
            }

            public void handleColumns(RecommendColumn res) {
                // The signal is sent before the code check, so a failed response still counts
                // toward ending the refresh.
                refreshHandler.sendEmptyMessage(0);
                // Only code 200 replaces the adapter; otherwise the server message is shown and
                // the grid keeps its old data.
                if (res.getCode() == 200) {
                    RecommendColumnAdapter adapter = new RecommendColumnAdapter(getActivity(), res.getData());
                    columnGrid.setAdapter(adapter);
                } else {
                    ToastUtils.show(getActivity(), res.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                refreshHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        });
    }

    private void loadRecommendations() {
        // Each of the three requests signals refreshHandler once, from callback or onError, so a
        // full reload yields three signals.
        loadColumns();
        new HttpRequest(KnowledgeEndpoints.recommendArticleUrl).send(getActivity(), RecommendArticle.class, (String[][]) null, new RequestCallback() {

            @Override
            public void callback(Object o) {
                handleArticles((RecommendArticle) o);
            }

            public void handleArticles(RecommendArticle res) {
                refreshHandler.sendEmptyMessage(0);
                if (res.getCode() == 200) {
                    RecommendArticleAdapter adapter = new RecommendArticleAdapter(getActivity(), res.getData());
                    newsGrid.setAdapter(adapter);
                } else {
                    ToastUtils.show(getActivity(), res.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                refreshHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        });

        new HttpRequest(KnowledgeEndpoints.adUrl).send(getActivity(), ColumnAd.class, (String[][]) null, new RequestCallback() {

            @Override
            public void callback(Object o) {
                handleAds((ColumnAd) o);
            }

            public void handleAds(ColumnAd res) {
                refreshHandler.sendEmptyMessage(0);
                if (res.getCode() == 200) {
                    // Rebuilds the banner pages and dots from the ad list.
                    setupBanner(res.getData());
                } else {
                    ToastUtils.show(getActivity(), res.getMsg());
                }
            }

            @Override
            public void onError(Exception e) {
                refreshHandler.sendEmptyMessage(0);
                e.printStackTrace();
            }
        });
    }

    private void bindListeners() {
        moreColumnLayout.setOnClickListener(this);
        moreNewsLayout.setOnClickListener(this);
        mySubscribeText.setOnClickListener(this);
        // Only pull-down reloads; pull-up does nothing.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<CustomScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {
                loadRecommendations();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<CustomScrollView> refreshView) {

            }
        });
    }

    private void setupBanner(final List<ColumnAd.DataItem> data) {
        try {
            // The banner is one third of the screen width, e.g. 1080 px gives 360 px. The integer
            // division happens before widening to double. Any error, such as a null activity, is
            // printed and the banner keeps its size.
            int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            double height = screenWidth / 3;
            bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) height));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null data leaves the banner pages and dots untouched.
        if (data != null) {
            List<ImageView> views = new ArrayList<>();
            final ImageRequestManager loader = ImageRequestManager.getInstance();
            // Dots are rebuilt before the pages so their count matches the number of ads.
            createDots(dotsContainer, data.size());
            views.clear();
            for (int i = 0; i < data.size(); i++) {
                final ColumnAd.DataItem item = data.get(i);
                RoundImageView view = new RoundImageView(getActivity());
                // The same loading drawable serves as placeholder and as error image.
                loader.loadImage(item.getImg(), view, R.drawable.column_banner_loading, R.drawable.column_banner_loading);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // item is captured per iteration, so each page opens its own ad's target.
                        JumpUtils.jump(getActivity(), item.getType(), item.getUrl(), item.getTitle(), item.getId());
                    }
                });
                views.add(view);
            }

            BannerAdapter adapter = new BannerAdapter(views);
            bannerPager.setAdapter(adapter);
            bannerPager.startAutoScroll();
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Uses the field, so the highlight always applies to the dot list from the
                    // latest createDots call.
                    highlightDot(position, dots);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            bannerPager.setInterval(2000);
            bannerPager.setAutoScrollDurationFactor(3.0);
        }
    }


    private void createDots(LinearLayout parent, int count) {
        parent.removeAllViews();
        dots = new ArrayList<>();
        ImageView dot;
        for (int i = 0; i < count; i++) {
            dot = new ImageView(getActivity());
            dot.setImageResource(R.drawable.dot_banner);
            // LayoutParams sizes are raw pixels: 12 by 12 dots with 5 px left and right margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
            params.setMargins(5, 0, 5, 0);
            dot.setLayoutParams(params);
            parent.addView(dot);
            dots.add(dot);
        }
        // The first dot starts highlighted, matching the pager's initial page.
        highlightDot(0, dots);
    }


    private void highlightDot(int i, List<ImageView> dots) {
        if (dots == null)
            return;
        // A null list or a position past the end is ignored; otherwise every dot is disabled and
        // only the one at i enabled.
        if (dots.size() <= i)
            return;
        for (int j = 0; j < dots.size(); j++) {
            dots.get(j).setEnabled(false);
        }
        dots.get(i).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each of the three registered views opens its own
        // activity.
        switch (v.getId()) {
            case R.id.relative_fragment_column_more_column:
                Intent intent = new Intent(getActivity(), ColumnListActivity.class);
                startActivity(intent);

                break;
            case R.id.relative_fragment_column_more_news:
                Intent newsIntent = new Intent(getActivity(), NewsListActivity.class);
                startActivity(newsIntent);
                break;
            case R.id.txt_my_sub:
                Intent myColumnIntent = new Intent(getActivity(), MyColumnActivity.class);
                startActivity(myColumnIntent);
                break;
        }

    }

    // 三个请求都返回后结束刷新
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshCount++;
                    // Example: three responses raise the count to 1, 2, then 3, which completes
                    // the refresh and resets it to 0; without refreshLayout the count keeps
                    // growing.
                    if(refreshCount >= 3){
                        if (refreshLayout != null) {
                            refreshLayout.onRefreshComplete();
                            moreColumnLayout.requestFocus();
                            refreshCount = 0;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh from the RefreshLoadMoreLayout callback reruns all three loads, while onLoadMore
        // does nothing.
        loadRecommendations();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {

    }

    private class ActionReceiver extends BroadcastReceiver {
        public void registerAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Registers this receiver on the activity for the single given action.
            getActivity().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads only the column grid, not articles or banner.
            loadColumns();
        }

        public void unregisterAction(String action) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // unregisterReceiver removes every registration of this receiver from the activity.
            getActivity().unregisterReceiver(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; getActivity must still return the activity
        // here.
        receiver.unregisterAction("BUYCOLUMNSUCCESS");
    }
}
