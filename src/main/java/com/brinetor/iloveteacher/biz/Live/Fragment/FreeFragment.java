package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import com.brinetor.iloveteacher.R;
import com.brinetor.course.live.bean.Free_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.base.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;
import android.content.Intent;
import com.brinetor.course.live.bean.Free_Bean.Data;
import com.brinetor.iloveteacher.biz.Live.activity.FreeDetailedActivity;

/**
 * 免费课堂
 */
public class FreeFragment extends BaseFragment {
    /**
     * Free class grid. loadData starts the request, waits a fixed 1500 ms and returns whatever
     * cachedData holds at that point.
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
        return fetchFreeData();
    }

    String cachedData;
    /**
     * Blocks the loading thread 1500 ms after starting the request, then returns cachedData as it
     * stands, whether or not a response has arrived.
     */
    private Object fetchFreeData() {
        String url = ApiUrls.FREE_CLASS_LIST;
        HttpRequest httpRequest = new HttpRequest(url);
        httpRequest.get(getActivity(), Free_Bean.class, null, new FreeDataCallback(this));
        SystemClock.sleep(1500);
        return cachedData;
    }



/**
 * Opens the free-class detail screen for the grid item captured when the cell was bound.
 */
static class FreeFragment$MyGridViewAdapter$1 implements View.OnClickListener {

    final GridAdapter adapter;

    final Free_Bean$Data data;

    FreeFragment$MyGridViewAdapter$1(GridAdapter adapter, Free_Bean$Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), FreeDetailedActivity.class);
        // The class id goes under the key "id". classid must be non-null, since toString is called
        // on it.
        intent.putExtra("id", data.classid.toString());
        adapter.fragment.startActivity(intent);
    }


}
}
