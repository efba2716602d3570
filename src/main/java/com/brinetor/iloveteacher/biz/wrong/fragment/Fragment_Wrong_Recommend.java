/*
 * Fragment showing recommended questions in a refreshable list. createContentView inflates the
 * layout, colours the refresh spinner and calls bindListeners, which also creates the AnswerStore
 * and attaches the refresh, load-more and item-click listeners. loadData runs fetchRecommend,
 * which starts an asynchronous WrongApi request and sleeps in one-second steps until recommend
 * becomes non-null or the wait ends. loadNextPage advances the page counter and fetches with its
 * own callback.
 */
package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.biz.wrong.adapter.RecommendAdapter;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.biz.wrong.model.WrongRecommend;
import com.brinetor.iloveteacher.common.widgets.RefreshListView;
import com.brinetor.iloveteacher.data.AnswerStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Wrong_Recommend extends BaseFragment {
    AnswerStore helper;
    SwipeRefreshLayout refreshLayout;
    RefreshListView listView;
    RecommendAdapter adapter;
    /**
     * One-based page index: the first load sends 1, and each loadNextPage call adds one before
     * requesting.
     */
    int page = 1;
    List<Question> items = new ArrayList();
    WrongRecommend recommend;
    ImageView emptyImage;

    @Override
    protected View createContentView() {
        View inflate = View.inflate(getActivity(), R.layout.fragment_wrong_recommend, null);
        this.refreshLayout = (SwipeRefreshLayout) inflate.findViewById(R.id.refresh_layout);
        this.listView = (RefreshListView) inflate.findViewById(R.id.listview);
        this.emptyImage = (ImageView) inflate.findViewById(R.id.Image_recom_empty);
        this.refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        bindListeners();
        return inflate;
    }

    @Override
    protected Object loadData() {
        return fetchRecommend();
    }

    private void bindListeners() {
        // getActivity is non-null only once the fragment is attached, and helper stays null until
        // createContentView has run.
        this.helper = new AnswerStore(getActivity());
        this.refreshLayout.setOnRefreshListener(new RecommendRefreshCallback(this));
        this.listView.setOnRefreshingListener(new RecommendRefreshingCallback(this));
        this.listView.setOnItemClickListener(new RecommendItemClickListener(this));
    }

    final Object fetchRecommend() {
        // Reset so the poll below sees only the answer to this request.
        this.recommend = null;
        WrongApi.fetchRecommendList(getActivity(), String.valueOf(this.page), new RecommendLoadCallback(this));
        // Poll for the callback's result, giving up after three seconds.
        int i = 0;
        while (this.recommend == null) {
            SystemClock.sleep(1000);
            int i2 = i + 1;
            // The break tests the old counter i, not i2. With no answer, the loop sleeps with i at
            // 0, 1 and 2 and breaks after the third sleep, returning null after about three
            // seconds.
            if (i == 2) {
                break;
            }
            i = i2;
        }
        // Null means nothing arrived within the wait.
        return this.recommend;
    }

    final void loadNextPage() {
        // page is raised before the call and is not rolled back here if the request fails.
        int i = this.page + 1;
        this.page = i;
        WrongApi.fetchRecommendList(getActivity(), String.valueOf(i), new RecommendNextPageCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Fragment_Wrong_Recommend");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Fragment_Wrong_Recommend");
        MobclickAgent.onPause(getActivity());
    }
}
