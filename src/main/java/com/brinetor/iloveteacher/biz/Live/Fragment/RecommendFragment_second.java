/*
 * Lists recommended classes filtered by province and exam type in a RefreshListView, with
 * pull-to-refresh and load-more. loadData, which setFilter also starts on a new thread, requests
 * the filtered list through RecommendListCallback, sleeps 1500 ms and then returns whatever
 * resultData holds. loadNextPage requests the page stored in page with the same filter, through
 * RecommendNextPageCallback. A tap on an item posts its class id to the pay-check URL and hands
 * the answer to RecommendIsPayCallback. items, adapter, the filter fields and page are package
 * fields shared with these helper classes.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.app.AppCtx;
import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean$Data;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.common.widgets.RefreshListView;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment_second extends BaseFragment {



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // The page start and end calls pair with onPause, so the analytics count the time this
        // page is visible.
        MobclickAgent.onPageStart("RecommendFragment_second");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        MobclickAgent.onPageEnd("RecommendFragment_second");
    }

    /**
     * items is read by position in RecommendItemClickListener at tap time, so its order has to
     * match what the list shows.
     */
    List<Recommend_Bean$Data> items = new ArrayList<>();
    RecommendListAdapter adapter = new RecommendListAdapter(this);
    SwipeRefreshLayout refreshLayout;
    RefreshListView listView;
    //无状态时显示的图
    ImageView emptyImage;
    String provinceId = "", examType = "";
    /**
     * The first load sends no page parameter, so the first load-more asks for page=2.
     */
    int page = 2;

    /**
     * Stores the filter and reloads on a thread of its own, since fetchData sleeps 1500 ms.
     */
    public void setFilter(String id, String type) {
        provinceId = id;
        examType = type;
        // The filter fields are written before start(), so the new thread builds its URL from the
        // new values.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }).start();
    }

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.layout_myvideo_content, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.layout_swipe_refresh);
        listView = (RefreshListView) view.findViewById(R.id.myvideo_listview);
        // emptyImage is found in the same layout that FreeFragment_second uses.
        emptyImage = (ImageView) view.findViewById(R.id.empty_ivregister);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        initListeners();
        return view;
    }

    public void initListeners() {
        // Both listeners are wired on each content view creation, after the views have been found.
        refreshLayout.setOnRefreshListener(new RecommendRefreshListener(this));
        listView.setOnRefreshingListener(new RecommendLoadMoreListener(this));
    }


    String requestUrl;
    private boolean loading=false;

    final void loadNextPage() {

        int lastIndex = items.size() - 1;
        // For example, with page 2, provinceId "11" and examType "a", the URL is
        // RECOMMEND_CLASS_LIST + "?page=2&provinceid=11&examtype=a".
        requestUrl = ApiUrls.RECOMMEND_CLASS_LIST + "?page=" + page + "&provinceid="
                + provinceId + "&examtype=" + examType;
        HttpRequest httpRequest = new HttpRequest(requestUrl);
        httpRequest.get(getActivity(), Recommend_Bean.class, null, new RecommendNextPageCallback(this));


    }

    @Override
    protected Object loadData() {
        return fetchData();
    }

    String resultData;

    final Object fetchData() {
        String url = ApiUrls.RECOMMEND_CLASS_LIST + "?provinceid=" + provinceId +
                "&examtype=" + examType;
        HttpRequest httpRequest = new HttpRequest(url);
        // The first-page request uses the application context from AppCtx.getContext(), while
        // loadNextPage uses getActivity().
        httpRequest.get(AppCtx.getContext(), Recommend_Bean.class, null, new RecommendListCallback(this));
        // The wait is fixed at 1500 ms. Afterwards resultData is returned as it is at that moment;
        // this method never writes it.
        SystemClock.sleep(1500);


        return resultData;
    }

    static class RecommendItemClickListener implements View.OnClickListener {

        final RecommendListAdapter adapter;
        final Recommend_Bean$Data data;

        /**
         * Both the item and its position are stored, but onClick looks the item up again by
         * position.
         */
        final int position;

        RecommendItemClickListener(RecommendListAdapter adapter, int position, Recommend_Bean$Data data) {
            this.adapter = adapter;
            this.position = position;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            // This local replaces the stored data field, so the tap uses whatever items holds at
            // that position now.
            Recommend_Bean$Data data = adapter.fragment.items.get(position);
            String url = ApiUrls.IS_PAY;
            HttpRequest httpRequest = new HttpRequest(url);
            // The post body is given as name/value pairs: the class id and a fixed "from" of
            // "android".
            String values[][] = {{"classid", data.classid}, {"from", "android"}};
            httpRequest.post(adapter.fragment.getActivity(), IsPay_Bean.class, values, new RecommendIsPayCallback(this, data));
        }
    }


}
