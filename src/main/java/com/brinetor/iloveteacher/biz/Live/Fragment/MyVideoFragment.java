package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.MyVideo_Bean;
import com.brinetor.course.live.bean.MyVideo_Bean.Data;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.widgets.RefreshListView;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;

public class MyVideoFragment extends BaseFragment {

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
     * Paging counter for load-more. It starts at 2 since the first load sends no page parameter.
     */
    int page = 2;
    List<MyVideo_Bean$Data> items = new ArrayList<>();
    private String provinceId = "", examType = "";

    /**
     * Stores the filter and reloads right away, blocking the calling thread for the 1500 ms sleep
     * in fetchData.
     */
    public void setFilter(String id, String type) {
        provinceId = id;
        examType = type;
        loadData();
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.layout_collection_content2, null);
        listView = (RefreshListView) view.findViewById(R.id.collection_listview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        emptyImage = (ImageView) view.findViewById(R.id.empty_iv);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        initListeners();
        return view;
    }

    public void initListeners() {

        refreshLayout.setOnRefreshListener(new MyVideoRefreshListener(this));
        listView.setOnRefreshingListener(new MyVideoLoadMoreListener(this));
    }
    public void loadNextPage() {
        // Example: page 3, provinceId "5" and examType "a" give MY_VIDEO_LIST +
        // "?page=3&provinceid=5&examtype=a".
        String requestUrl = ApiUrls.MY_VIDEO_LIST + "?page=" + page + "&provinceid="
                + provinceId + "&examtype=" + examType;

        final HttpRequest httpRequest = new HttpRequest(requestUrl);
        httpRequest.get(getActivity(), MyVideo_Bean.class, null, new MyVideoNextPageCallback(this));
    }

    @Override
    protected Object loadData() {
        return fetchData();
    }

    String resultData;

    final Object fetchData() {
        // Unfiltered, both values are empty, so the query ends "?provinceid=&examtype=".
        String url = ApiUrls.MY_VIDEO_LIST + "?provinceid=" + provinceId +
                "&examtype=" + examType;
        HttpRequest httpRequest = new HttpRequest(url);
        // getActivity() is null if the fragment has been detached by the time this runs.
        httpRequest.get(getActivity(), MyVideo_Bean.class, null, new MyVideoListCallback(this));
        // resultData is returned as it stands after 1500 ms, filled or not.
        SystemClock.sleep(1500);
        return resultData;
    }


/**
 * Opens the details screen for one of the user's classes, carrying the state captured when the row
 * was bound.
 */
static class MyVideoFragment$MyListViewAdapter$1 implements View.OnClickListener {

    final MyVideoListAdapter adapter;

    final MyVideo_Bean$Data data;

    final int state;


    MyVideoFragment$MyListViewAdapter$1(MyVideoListAdapter adapter, MyVideo_Bean$Data data, int state) {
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
        intent.putExtra("bigclasstime",
                (new StringBuilder()).append(data.begintime).append("至").append(data.endtime).toString());
        adapter.fragment.startActivity(intent);
    }
}
}
