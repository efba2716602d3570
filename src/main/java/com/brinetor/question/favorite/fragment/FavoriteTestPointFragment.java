/*
 * Lists favorited test points page by page, with pull to refresh and load more. loadData fetches
 * page 1 and fills the fragment's own items list, which the adapter receives by reference.
 * loadMore then appends later pages to that same list and only needs notifyDataSetChanged. The
 * page field holds the last page requested and is shared by both paths, and a handler message ends
 * the refresh and scrolls to the top.
 */
package com.brinetor.question.favorite.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brinetor.base.app.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.brinetor.iloveteacher.common.widgets.CustomBlankView;
import com.brinetor.base.widgets.PullToRefreshListView;
import com.brinetor.question.R;
import com.brinetor.question.favorite.adapter.FavoriteTestPointAdapter;
import com.brinetor.question.favorite.model.MyTestPointList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏知识点
 *
 */
public class FavoriteTestPointFragment extends BaseFragment {

    private CustomBlankView emptyView;

    private PullToRefreshListView listView;
    private FavoriteTestPointAdapter adapter;

    private int page = 1;

    /**
     * The one list instance the adapter reads; it is cleared and refilled or appended to, never
     * replaced.
     */
    private List<MyTestPointList.Item> items = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                listView.onRefreshComplete();
                listView.setSelection(0);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void loadMore() {

        // Advanced before the request and not rolled back on an empty response; a failed request
        // rolls it back.
        page++;

        String url = ApiEndpoints.practiceFavKnowledgeListUrl;
        HttpRequest request = new HttpRequest(url);
        String[][] params = new String[1][2];
        params[0][0] = "page";
        // Example: after loadData page is 1, so this call asks for page 2. If the request fails,
        // page goes back to 1. If it comes back empty, page stays 2 and the next load more asks
        // for page 3.
        params[0][1] = String.valueOf(page);
        request.post(getActivity(), MyTestPointList.class, params, new ResultCallback<MyTestPointList>() {

            @Override
            public void callback(final MyTestPointList result) {
                // A reply that arrives after the fragment has left its activity is dropped.
                if (getActivity() == null) return;

                List<MyTestPointList.Item> items = result.data;

                if (items != null && items.size() > 0) {
                    // Appending to the shared list is enough; the adapter picks up the new rows on
                    // notifyDataSetChanged.
                    FavoriteTestPointFragment.this.items.addAll(items);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "亲，没有更多数据了~", Toast.LENGTH_SHORT).show();
                }
                // Reached on both the data and the no-data path, so the list always leaves its
                // loading-more state.
                listView.onLoadingMoreComplete();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                page--;
                listView.onLoadingMoreComplete();
            }
        });
    }

    public static FavoriteTestPointFragment newInstance() {
        return new FavoriteTestPointFragment();
    }

    protected void loadData() {

        // Refreshing restarts paging, so the next load more asks for page 2.
        page = 1;

        String url = ApiEndpoints.practiceFavKnowledgeListUrl;
        HttpRequest request = new HttpRequest(url);
        String[][] params = new String[1][2];
        params[0][0] = "page";
        params[0][1] = String.valueOf(page);
        request.post(getActivity(), MyTestPointList.class, params, new ResultCallback<MyTestPointList>() {

            @Override
            public void callback(final MyTestPointList result) {

                // Sent before the items are checked, so the refresh ends whether or not any items
                // came.
                handler.sendEmptyMessage(0);

                List<MyTestPointList.Item> items = result.data;

                // An empty reply shows the empty view and leaves the previous items in the list.
                if (items == null || items.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.INVISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.INVISIBLE);

                    // Cleared and refilled rather than replaced, so it stays the list the adapter
                    // holds; a new adapter is still set on each refresh.
                    FavoriteTestPointFragment.this.items.clear();
                    FavoriteTestPointFragment.this.items.addAll(result.data);
                    adapter = new FavoriteTestPointAdapter(getActivity(), FavoriteTestPointFragment.this.items);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                // Ends the refresh animation; the list and views keep their current state.
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void initView(View parent) {
        listView = (PullToRefreshListView) parent.findViewById(R.id.lv_save);
        emptyView = (CustomBlankView) parent.findViewById(R.id.iv_save_empty);
    }

    @Override
    protected void addListener() {

        // Pulling down reloads from page 1; reaching the end of the list loads the next page.
        listView.setOnPullToRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        listView.setOnRefreshingListener(new PullToRefreshListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                loadMore();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.question_fragment_favorite_test_point;
    }

}
