package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Activity_MyVideo_Details;
import com.brinetor.iloveteacher.biz.Live.Bean.MyVideo_Bean$Data;

/**
 * Opens the details screen for one of the user's classes, carrying the state captured when the row
 * was bound.
 */
class MyVideoFragment$MyListViewAdapter$1 implements View.OnClickListener {

    final MyVideoListAdapter adapter;

    final MyVideo_Bean$Data data;

    final int state;


    MyVideoFragment$MyListViewAdapter$1(MyVideoListAdapter adapter, MyVideo_Bean$Data data, int state) {
        this.adapter = adapter;
        this.data = data;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.getActivity(), Activity_MyVideo_Details.class);
        intent.putExtra("classid", data.classid);
        intent.putExtra("state", state);
        intent.putExtra("bigclassname", data.classname);
        intent.putExtra("bigclasstime",
                (new StringBuilder()).append(data.begintime).append("至").append(data.endtime).toString());
        adapter.fragment.startActivity(intent);
    }
}
