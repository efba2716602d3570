package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.IsPay_Bean;
import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean$Data;
import com.brinetor.iloveteacher.net.api.ApiUrls;
import com.brinetor.base.http.HttpRequest;

/**
 * Checks with the server whether the class is paid before responding to the click.
 */
class RecommendFragment_second$MyListViewAdapter$2 implements View.OnClickListener {

    final RecommendListAdapter adapter;
    final Recommend_Bean$Data data;

    final int position;

    RecommendFragment_second$MyListViewAdapter$2(RecommendListAdapter adapter, int position, Recommend_Bean$Data data) {
        this.adapter = adapter;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The item is looked up again by position at click time, so the stored data field is not
        // used here. Position must still be in range.
        Recommend_Bean$Data data = adapter.fragment.items.get(position);
        String url = ApiUrls.IS_PAY;
        HttpRequest httpRequest = new HttpRequest(url);
        String values[][] = {{"classid", data.classid}, {"from", "android"}};
        httpRequest.post(adapter.fragment.getActivity(), IsPay_Bean.class, values, new RecommendIsPayCallback(this, data));
    }
}
