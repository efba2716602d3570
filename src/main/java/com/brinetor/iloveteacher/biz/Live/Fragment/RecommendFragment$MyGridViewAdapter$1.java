package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean$Data;
import com.brinetor.iloveteacher.biz.Live.DetailedActivity;

/**
 * Opens the recommended-class detail screen with the item's fields copied into extras.
 */
class RecommendFragment$MyGridViewAdapter$1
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
