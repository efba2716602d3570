/*
 * Shows recommended classes in a grid and reports page visits to analytics. loadData publishes a
 * fresh latch in responseLatch, starts the course list request and blocks until
 * RecommendDataCallback counts that latch down. On success the callback puts a
 * RecommendGridAdapter on gridView and stores the response message in cachedData. On error it only
 * releases the wait. Each grid cell gets a RecommendClassClickListener that opens DetailedActivity
 * with the class's id, name, image, price and end time. createContentView has to run before a
 * response arrives, because the callback writes to gridView directly.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.GridView;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.ClassItemData;
import com.brinetor.course.live.bean.Recommend_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.http.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import com.brinetor.course.live.activity.DetailedActivity;

public class RecommendFragment extends BaseFragment {
    /**
     * gridView is set in createContentView and read by RecommendDataCallback when the response
     * arrives.
     */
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


    /**
     * Both fields are volatile so that writes made from the callback are seen by the thread
     * blocked in fetchRecommend. A failed request leaves cachedData as it was.
     */
    volatile String cachedData;
    volatile CountDownLatch responseLatch;

    /**
     * Starts the request, blocks until a response or error has arrived, then returns cachedData.
     */
    private Object fetchRecommend() {
        String url = ApiEndpoints.liveCourseListUrl;
        HttpRequest httpRequest = new HttpRequest(url);
        // A new latch with count 1 is made for each call and published before the request starts,
        // so even an immediate answer finds it.
        CountDownLatch latch = new CountDownLatch(1);
        responseLatch = latch;
        httpRequest.get(getActivity(), Recommend_Bean.class, null, new RecommendDataCallback(this));

        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interruption. cachedData is
            // returned as it stands, which may be null or a value from an earlier load.
            Thread.currentThread().interrupt();
        }
        return cachedData;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start is recorded before the resume call, and onPause records the page end
        // before the pause call.
        MobclickAgent.onPageStart("RecommendFragment");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecommendFragment");
        MobclickAgent.onPause(getActivity());
    }



static class RecommendClassClickListener
    implements View.OnClickListener {

    /**
     * The adapter is held only to reach its fragment, for the Intent's context and for
     * startActivity.
     */
    final RecommendGridAdapter adapter;
    final ClassItemData data;

    RecommendClassClickListener(RecommendGridAdapter adapter, ClassItemData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), DetailedActivity.class);
        // The class id goes as a String; name, image URL, price and end time go as they are, all
        // under "recommend"-prefixed keys.
        intent.putExtra("recommendid", data.classid.toString());
        intent.putExtra("recommendname", data.classname);
        intent.putExtra("recommendimage", data.picurl);
        intent.putExtra("recommendprice", data.price);
        intent.putExtra("recommendtime", data.endtime);
        adapter.fragment.startActivity(intent);
    }


}

    /** The recommended classes; a tap opens the class's detail page. */
    static class RecommendGridAdapter extends BaseAdapter {
        final RecommendFragment fragment;
        /**
         * The list is stored as passed and indexed directly by the adapter methods.
         */
        final List<ClassItemData> classes;

        RecommendGridAdapter(RecommendFragment fragment, List<ClassItemData> classes) {
            this.fragment = fragment;
            this.classes = classes;
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and every view in it is rebound below.
            View view = convertView != null ? convertView
                    : View.inflate(fragment.getActivity(), R.layout.item_biz_class, null);
            ClassItemData data = classes.get(position);
            // default_class is passed for both fallback images of the loader.
            ImageRequestManager.getInstance().loadImage(data.picurl, (ImageView) view.findViewById(R.id.class_image),
                    R.mipmap.default_class, R.mipmap.default_class);
            ((TextView) view.findViewById(R.id.class_name)).setText(data.classname);
            ((TextView) view.findViewById(R.id.class_info)).setText(data.price);
            // A new listener is attached on each bind, so a recycled cell opens the class it shows
            // now.
            view.setOnClickListener(new RecommendClassClickListener(this, data));
            return view;
        }
    }

    /** The recommended classes fill the grid; cachedData stays null when the request fails. */
    static class RecommendDataCallback implements ResultCallback<Recommend_Bean> {
        final RecommendFragment fragment;

        RecommendDataCallback(RecommendFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(Recommend_Bean bean) {
            // The grid is filled from bean.data as received.
            fragment.gridView.setAdapter(new RecommendGridAdapter(fragment, bean.data));
            // A null message becomes "", so after a success loadData returns a non-null String.
            fragment.cachedData = bean.msg == null ? "" : bean.msg;
            releaseWaiter();
        }

        private void releaseWaiter() {
            // responseLatch is read at call time, and the null check covers a callback arriving
            // when no latch has been set.
            CountDownLatch latch = fragment.responseLatch;
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onError(Exception e) {
            // The error is only printed and the waiter released; the grid and cachedData keep
            // their earlier state.
            e.printStackTrace();
            releaseWaiter();
        }
    }
}
