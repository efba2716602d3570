package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.MyVideo_See_Activity;

/**
 * Opens the playback screen for the class id captured when the row was bound, passed as "classid".
 */
class Myvideo_LeftFragment$MyLeftListViewAdapter$1 implements View.OnClickListener {

    final LeftListAdapter adapter;
    final String classId;

    Myvideo_LeftFragment$MyLeftListViewAdapter$1(LeftListAdapter adapter, String classId) {
        this.adapter = adapter;
        this.classId = classId;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(adapter.fragment.getActivity(), MyVideo_See_Activity.class);
        intent.putExtra("classid", classId);
        adapter.fragment.startActivity(intent);
    }
}
