package com.brinetor.iloveteacher.biz.Live.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Activity;

/**
 * Same as the other video tap handler: starts the video page with this lesson's classid and the
 * adapter's bigclassid.
 */
class MyLeftListViewAdapter$1$3 implements View.OnClickListener {
    final ClassItemListener itemListener;

    MyLeftListViewAdapter$1$3(ClassItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemListener.adapter.context, MyVideo_See_Activity.class);
        intent.putExtra("classid", itemListener.classId);
        intent.putExtra("bigclassid", itemListener.adapter.bigClassId);
        itemListener.adapter.context.startActivity(intent);
    }
}
