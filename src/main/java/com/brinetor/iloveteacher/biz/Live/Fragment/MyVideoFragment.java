/*
 * Lists the user's classes, filtered by province and exam type, in a RefreshListView with
 * pull-to-refresh and load-more. fetchData requests the first page and blocks on a latch until
 * MyVideoListCallback has finished. On success it has replaced items, installed a new adapter and
 * toggled the empty picture; on error it has stopped the refresh spinner. loadData, setFilter and
 * the refresh listener all reach fetchData, the last two from new threads. loadNextPage requests
 * the page stored in page, and MyVideoNextPageCallback appends it and advances page. items is the
 * single list shared by the adapter and both callbacks.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ImageView;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.MyVideo_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import android.content.Intent;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;

public class MyVideoFragment extends BaseFragment {

    /**
     * A new adapter is created by each first-page response; load-more notifies whichever instance
     * is current.
     */
    MyVideoListAdapter adapter;
    RefreshListView listView;
    SwipeRefreshLayout refreshLayout;
    //无状态时显示的图
    ImageView emptyImage;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        MobclickAgent.onPageStart("MyVideoFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("MyVideoFragment");
    }

    /**
     * The first page is fetched without a page parameter, so numbering for load-more starts at 2.
     * setFilter and pull-to-refresh reset it to 2, and each appended page raises it by one. For
     * example, a load followed by two load-mores sends no page, then page=2, then page=3.
     */
    int page = 2;
    List<MyVideo_Bean.Data.ClassList> items = new ArrayList<>();
    private String provinceId = "", examType = "";

    /**
     * Stores the filter and reloads on a thread of its own, since fetchData blocks until the
     * answer has arrived.
     */
    public void setFilter(String id, String type) {
        provinceId = id;
        examType = type;
        // Resetting page here makes the first load-more after a new filter ask for page 2 of the
        // new results.
        page = 2;
        // The load runs on a new thread because fetchData blocks on its latch until the answer
        // arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    @Override
    protected View createContentView() {
        // listView, refreshLayout and emptyImage are kept in fields because the callbacks update
        // them directly.
        View view = View.inflate(getActivity(), R.layout.layout_collection_content2, null);
        listView = (RefreshListView) view.findViewById(R.id.collection_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        emptyImage = (ImageView) view.findViewById(R.id.empty_iv);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // initListeners dereferences refreshLayout and listView, so it has to run after they are
        // found.
        initListeners();
        return view;
    }

    public void initListeners() {

        refreshLayout.setOnRefreshListener(new MyVideoRefreshListener(this));
        listView.setOnRefreshingListener(new MyVideoLoadMoreListener(this));
    }
    public void loadNextPage() {
        // For example, with page 2 and both filters empty, the URL is liveMineUrl +
        // "?page=2&provinceid=&examtype=".
        String requestUrl = ApiEndpoints.liveMineUrl + "?page=" + page + "&provinceid="
                + provinceId + "&examtype=" + examType;

        final HttpRequest httpRequest = new HttpRequest(requestUrl);
        // There is no wait here; the callback ends the load-more state through onRefreshComplete.
        httpRequest.get(getActivity(), MyVideo_Bean.class, null, new MyVideoNextPageCallback(this));
    }

    @Override
    protected Object loadData() {
        return fetchData();
    }

    String resultData;

    final Object fetchData() {
        String url = ApiEndpoints.liveMineUrl + "?provinceid=" + provinceId +
                "&examtype=" + examType;
        HttpRequest httpRequest = new HttpRequest(url);
        // Each call passes its own latch straight to its callback, so one response releases
        // exactly this caller.
        CountDownLatch latch = new CountDownLatch(1);
        httpRequest.get(getActivity(), MyVideo_Bean.class, null, new MyVideoListCallback(this, latch));
        // resultData is returned once the answer or an error has arrived.
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interruption. resultData is
            // returned as it stands.
            Thread.currentThread().interrupt();
        }
        // resultData holds the message of the latest successful first-page response, "" when that
        // message was null, and null before any success.
        return resultData;
    }


static class MyClassClickListener implements View.OnClickListener {

    final MyVideoListAdapter adapter;

    final MyVideo_Bean.Data.ClassList data;

    /**
     * The class state is passed on as an int extra under "state".
     */
    final int state;


    MyClassClickListener(MyVideoListAdapter adapter, MyVideo_Bean.Data.ClassList data, int state) {
        this.adapter = adapter;
        this.data = data;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), Activity_MyVideo_Details.class);
        intent.putExtra("classid", data.classid);
        intent.putExtra("state", state);
        intent.putExtra("bigclassname", data.classname);
        // The time extra joins begin and end with 至; for example, begintime "A" and endtime "B"
        // give "A至B".
        intent.putExtra("bigclasstime",
                (new StringBuilder()).append(data.begintime).append("至").append(data.endtime).toString());
        adapter.fragment.startActivity(intent);
    }
}

    /** The user's classes; a tap opens the class with its state. */
    static class MyVideoListAdapter extends BaseAdapter {
        final MyVideoFragment fragment;

        MyVideoListAdapter(MyVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // The count comes live from fragment.items, so appended pages show once
            // notifyDataSetChanged is called.
            return fragment.items.size();
        }

        @Override
        public Object getItem(int position) {
            return fragment.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : View.inflate(fragment.getActivity(), R.layout.item_biz_class, null);
            // Rows read fragment.items directly rather than a list of their own.
            MyVideo_Bean.Data.ClassList data = fragment.items.get(position);
            ((TextView) view.findViewById(R.id.class_name)).setText(data.classname);
            ((TextView) view.findViewById(R.id.class_info)).setText(data.begintime + "至" + data.endtime);
            // A new listener is attached on each bind, so a recycled row opens the class it shows
            // now, with that class's classstate.
            view.setOnClickListener(new MyClassClickListener(this, data, data.classstate));
            return view;
        }
    }

    /** Pulling down loads the list again from the first page. */
    static class MyVideoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        final MyVideoFragment fragment;

        MyVideoRefreshListener(MyVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onRefresh() {
            // Pull-to-refresh reloads the first page, so page is reset just as setFilter resets
            // it.
            fragment.page = 2;
            // fetchData blocks on its latch, so it runs on a new thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    fragment.fetchData();
                }
            }).start();
        }
    }

    static class MyVideoLoadMoreListener implements RefreshListView.OnLoadingMoreListener {
        final MyVideoFragment fragment;

        MyVideoLoadMoreListener(MyVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoadingMore() {
            // loadNextPage does not block; it only starts the request.
            fragment.loadNextPage();
        }
    }

    /** The first page replaces the list; with no classes the empty picture shows. */
    static class MyVideoListCallback implements ResultCallback<MyVideo_Bean> {
        final MyVideoFragment fragment;
        final CountDownLatch latch;

        MyVideoListCallback(MyVideoFragment fragment, CountDownLatch latch) {
            this.fragment = fragment;
            this.latch = latch;
        }

        @Override
        public void callback(MyVideo_Bean bean) {
            // The spinner is stopped first, so it ends even if a later step throws.
            fragment.refreshLayout.setRefreshing(false);
            // The list is cleared and refilled in place, so the adapter and the callbacks keep
            // referring to the same items object.
            fragment.items.clear();
            fragment.items.addAll(bean.data.classlist);
            // The empty picture shows only when the first page has no classes.
            fragment.emptyImage.setVisibility(fragment.items.isEmpty() ? View.VISIBLE : View.GONE);
            fragment.adapter = new MyVideoListAdapter(fragment);
            fragment.listView.setAdapter(fragment.adapter);
            // A null message becomes "", so after a success fetchData returns a non-null String.
            fragment.resultData = bean.msg == null ? "" : bean.msg;
            // The latch is counted down last, so fetchData returns only after items, the adapter
            // and resultData are all updated.
            latch.countDown();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // After an error, items and resultData keep their earlier contents; only the spinner
            // stops and the waiter is released.
            fragment.refreshLayout.setRefreshing(false);
            latch.countDown();
        }
    }

    /** A further page is appended; the next one is asked for after it. */
    static class MyVideoNextPageCallback implements ResultCallback<MyVideo_Bean> {
        final MyVideoFragment fragment;

        MyVideoNextPageCallback(MyVideoFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(MyVideo_Bean bean) {
            // The load-more state is ended before the rows are appended.
            fragment.listView.onRefreshComplete();
            fragment.items.addAll(bean.data.classlist);
            // page only advances after a page has arrived, so a failed load-more asks for the same
            // page number next time.
            fragment.page++;
            fragment.adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
            // On error, page and items are left unchanged.
            fragment.listView.onRefreshComplete();
        }
    }
}
