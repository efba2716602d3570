/*
 * Shows the free class list in a grid. loadData publishes a fresh latch in responseLatch, starts a
 * request for the free class list and blocks until FreeDataCallback counts that latch down. On
 * success the callback puts a GridAdapter on gridView and stores the response message in
 * cachedData. On error it only releases the wait. Each grid cell gets a FreeClassClickListener
 * that opens FreeDetailedActivity for its class. createContentView has to run before any response
 * arrives, because the callback writes to gridView directly.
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
import com.brinetor.course.live.bean.Free_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.api.ApiEndpoints;
import com.brinetor.base.callback.ResultCallback;
import com.brinetor.base.http.ImageRequestManager;
import com.brinetor.base.http.HttpRequest;
import android.content.Intent;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import com.brinetor.iloveteacher.biz.Live.activity.FreeDetailedActivity;

/**
 * 免费课堂
 */
public class FreeFragment extends BaseFragment {
    /**
     * Free class grid. loadData starts the request, waits until a response or error has arrived
     * and returns whatever cachedData holds then.
     */
    GridView gridView;

    @Override
    protected View createContentView() {
        // gridView is kept in a field so FreeDataCallback can set its adapter later.
        View view = View.inflate(getActivity(), R.layout.layout_mycollection_grid, null);
        gridView = (GridView) view.findViewById(R.id.gridView);
        return view;
    }

    @Override
    protected Object loadData() {
        return fetchFreeData();
    }

    /**
     * Both fields are volatile so that writes made from the callback are seen by the thread
     * blocked in fetchFreeData. A failed request leaves cachedData as it was: null on the first
     * load, or the previous message after that.
     */
    volatile String cachedData;
    volatile CountDownLatch responseLatch;
    /**
     * Blocks the loading thread after starting the request until a response or error has arrived,
     * then returns cachedData.
     */
    private Object fetchFreeData() {
        String url = ApiEndpoints.liveFreeClassListUrl;
        HttpRequest httpRequest = new HttpRequest(url);
        // A new latch with count 1 is made for each call, so a single callback or onError releases
        // this wait. It is published before the request starts, so even an immediate answer finds
        // it.
        CountDownLatch latch = new CountDownLatch(1);
        responseLatch = latch;
        httpRequest.get(getActivity(), Free_Bean.class, null, new FreeDataCallback(this));
        try {
            latch.await();
        } catch (InterruptedException e) {
            // Restoring the interrupt flag lets the caller see the interruption. cachedData is
            // then returned as it stands, which may be null or a value from an earlier load.
            Thread.currentThread().interrupt();
        }
        return cachedData;
    }



/**
 * The adapter is held only to reach its fragment, for the Intent's context and for startActivity.
 */
static class FreeClassClickListener implements View.OnClickListener {

    final GridAdapter adapter;

    final Free_Bean.Data data;

    FreeClassClickListener(GridAdapter adapter, Free_Bean.Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), FreeDetailedActivity.class);
        // The detail page gets the class id as a String extra under the key "id".
        intent.putExtra("id", data.classid.toString());
        adapter.fragment.startActivity(intent);
    }


}

    /** The free classes; a tap opens the class's free detail page. */
    static class GridAdapter extends BaseAdapter {
        /**
         * The list is stored as passed and indexed directly by getCount, getItem and getView.
         */
        final FreeFragment fragment;
        final List<Free_Bean.Data> classes;

        GridAdapter(FreeFragment fragment, List<Free_Bean.Data> classes) {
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused, and every view in it is rebound below, so nothing from
            // its previous row stays on screen.
            View view = convertView != null ? convertView
                    : View.inflate(fragment.getActivity(), R.layout.item_biz_class, null);
            Free_Bean.Data data = classes.get(position);
            // default_class is passed for both fallback images of the loader.
            ImageRequestManager.getInstance().loadImage(data.picurl, (ImageView) view.findViewById(R.id.class_image),
                    R.mipmap.default_class, R.mipmap.default_class);
            ((TextView) view.findViewById(R.id.class_name)).setText(data.classname);
            ((TextView) view.findViewById(R.id.class_info)).setText(data.teacher);
            // A new listener is attached on each bind, so a recycled cell opens the class it shows
            // now.
            view.setOnClickListener(new FreeClassClickListener(this, data));
            return view;
        }
    }

    /** The free class list fills the grid; cachedData stays null when the request fails. */
    static class FreeDataCallback implements ResultCallback<Free_Bean> {
        final FreeFragment fragment;

        FreeDataCallback(FreeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void callback(Free_Bean bean) {
            // The grid is filled from bean.data as received.
            fragment.gridView.setAdapter(new GridAdapter(fragment, bean.data));
            // A null message becomes "", so after a success loadData returns a non-null String.
            // Only a failed first load gives null.
            fragment.cachedData = bean.msg == null ? "" : bean.msg;
            releaseWaiter();
        }

        /**
         * responseLatch is read at call time, and the null check covers a callback arriving when
         * no latch has been set.
         */
        private void releaseWaiter() {
            CountDownLatch latch = fragment.responseLatch;
            if (latch != null) {
                latch.countDown();
            }
        }

        @Override
        public void onError(Exception e) {
            // The error is only printed and the waiter released; gridView and cachedData keep
            // their earlier state.
            e.printStackTrace();
            releaseWaiter();
        }
    }
}
