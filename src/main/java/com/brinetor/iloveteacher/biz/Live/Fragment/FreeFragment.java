package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import com.brinetor.iloveteacher.R;
import com.brinetor.iloveteacher.biz.Live.Bean.Free_Bean;
import com.brinetor.iloveteacher.biz.userInfo.util.BaseFragment;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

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


}
