/*
 * Click listener for one row of HomeworkListAdapter. It keeps the adapter and the row position
 * given at construction. On click, it reads that row's item from dataList and opens
 * HomeworkDetailActivity from the adapter's context, passing the item's fields and the adapter's
 * class id as extras.
 */
package com.brinetor.iloveteacher.biz.homework.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.homework.HomeworkDetailActivity;
import com.brinetor.iloveteacher.biz.homework.model.HomeworkListResponse$DataItem;

class Adapter_List_Homework_List$1 implements View.OnClickListener {
    final HomeworkListAdapter adapter;
    final int position;

    Adapter_List_Homework_List$1(HomeworkListAdapter homeworkListAdapter, int paramInt) {
        this.adapter = homeworkListAdapter;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.adapter.context, HomeworkDetailActivity.class);
        // The item is fetched once and then reused for every extra below.
        HomeworkListResponse$DataItem localDataItem = (HomeworkListResponse$DataItem) this.adapter.dataList.get(this.position);
        // Extra keys mirror the getter names, including "dendline", so the detail activity must
        // read exactly these keys.
        localIntent.putExtra("id", localDataItem.getId());
        localIntent.putExtra("count", localDataItem.getCount());
        localIntent.putExtra("createtime", localDataItem.getCreatetime());
        localIntent.putExtra("dendline", localDataItem.getDendline());
        localIntent.putExtra("jobname", localDataItem.getJobname());
        localIntent.putExtra("desc", localDataItem.getDesc());
        localIntent.putExtra("jobstate", localDataItem.getJobstate());
        // The class id comes from the adapter, not the item, so every row of one adapter sends the
        // same value.
        localIntent.putExtra("classid", this.adapter.classId);
        this.adapter.context.startActivity(localIntent);
    }

}
