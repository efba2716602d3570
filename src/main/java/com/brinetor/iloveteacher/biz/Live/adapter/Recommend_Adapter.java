/*
 * Click handler for a recommended course item, holding the adapter, the item it was bound with and
 * its position. A tap opens either DetailedActivity with the course's details as extras or
 * DynamicWebViewActivity with the item's weburl, both started from the adapter's context.
 */
package com.brinetor.iloveteacher.biz.Live.adapter;

import android.content.Intent;
import android.view.View;
import com.brinetor.iloveteacher.biz.Live.Bean.Recommend_Bean.Data;
import com.brinetor.iloveteacher.biz.Live.activity.DetailedActivity;
import com.brinetor.iloveteacher.common.DynamicWebViewActivity;

class Recommend_Adapter {

/**
 * Tap on a recommended item.
 */
static class Recommend_Adapter$3 implements View.OnClickListener {
    final Recommend_Adapter adapter;
    final Data data;
    /**
     * Index used to read adapter.dataList when the tap comes, not when the listener was made.
     */
    final int position;

    Recommend_Adapter$3(Recommend_Adapter adapter, Data data, int position) {
        this.adapter = adapter;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Without a web URL (null or empty) the native detail page opens. Otherwise the URL opens
        // in the web view screen.
        if (data.weburl == null || data.weburl.equals("")) {
            // Most extras are read from dataList at the bound position, but qqkey and weburl come
            // from the item captured at bind time.
            Data mdata = (Data) adapter.dataList.get(this.position);
            Intent intent = new Intent(adapter.context, DetailedActivity.class);
            intent.putExtra("recommendid", mdata.classid);
            intent.putExtra("recommendname", mdata.classname);
            intent.putExtra("recommendimage", mdata.picurl);
            intent.putExtra("recommendprice", mdata.price);
            // Period text is the begin time, then "至", then the end time.
            intent.putExtra("recommendtime", mdata.begintime + "至" + mdata.getEndtime());
            intent.putExtra("qqnumber", mdata.appointgroup);
            intent.putExtra("qqkey", data.appointgroupkey2);
            intent.putExtra("handout", mdata.handout);
            adapter.context.startActivity(intent);
            return;
        }
        // Reached only when weburl is non-empty, since the native branch returns early.
        Intent i = new Intent(adapter.context, DynamicWebViewActivity.class);
        i.putExtra("weburl", data.weburl);
        adapter.context.startActivity(i);
    }
}
}
