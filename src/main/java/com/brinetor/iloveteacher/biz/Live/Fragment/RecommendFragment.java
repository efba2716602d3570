package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import com.brinetor.course.live.bean.Recommend_Bean.Data;
import com.brinetor.course.live.activity.DetailedActivity;

public class RecommendFragment extends BaseFragment {
    GridView gridView;

    @Override
    protected View createContentView() {
        View view = View.inflate(getActivity(), R.layout.layout_mycollection_grid, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    protected Object loadData() {
        return fetchRecommend();
    }


    String cachedData;

    /**
     * Starts the request, blocks 1500 ms, then returns cachedData as it is at that moment, whether
     * or not a response has arrived.
     */
    private Object fetchRecommend() {
        String url = ApiUrls.RECOMMEND_CLASS_LIST;
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.get(getActivity(), Recommend_Bean.class, null, new RecommendDataCallback(this));

        SystemClock.sleep(1500);
        return cachedData;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is started before the session resumes and ended before the session pauses, so
        // the two lifecycle methods mirror each other.
        MobclickAgent.onPageStart("RecommendFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendFragment");
        MobclickAgent.onPause(getActivity());
    }



/**
 * Opens the recommended-class detail screen with the item's fields copied into extras.
 */
static class RecommendFragment$MyGridViewAdapter$1
    implements View.OnClickListener {

    final RecommendGridAdapter adapter;
    final Recommend_Bean$Data data;

    RecommendFragment$MyGridViewAdapter$1(RecommendGridAdapter adapter, Recommend_Bean$Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), DetailedActivity.class);
        // classid must be non-null, since toString is called on it.
        intent.putExtra("recommendid", data.classid.toString());
        intent.putExtra("recommendname", data.classname);
        intent.putExtra("recommendimage", data.picurl);
        intent.putExtra("recommendprice", data.price);
        // The time extra carries only the end time.
        intent.putExtra("recommendtime", data.getEndtime());
        adapter.fragment.startActivity(intent);
    }


}
}
