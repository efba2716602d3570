package com.brinetor.iloveteacher.biz.Live.adapter;

import android.view.View;
import android.widget.Toast;

/**
 * Tap on an item whose video is not available yet: only shows a short toast (0 is
 * Toast.LENGTH_SHORT).
 */
class MyLeftListViewAdapter$1$1 implements View.OnClickListener {
    final ClassItemListener itemListener;

    MyLeftListViewAdapter$1$1(ClassItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(itemListener.adapter.context, "视频暂未上传,请耐心等待", 0).show();
    }
}
