package com.brinetor.iloveteacher.biz.userInfo.fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.collection.model.My_Save_Bean$Data;
import com.brinetor.iloveteacher.biz.userInfo.activity.My_Save_Detail;

/**
 * Opens the detail page for one saved item; the item is captured at creation, and its id and name
 * travel as classid and classname.
 */
class MySaveQuestionFragment$MyhistoryListviewAdatpter$2 implements View.OnClickListener {
    final MySaveHistoryAdapter adapter;
    final My_Save_Bean$Data item;

    MySaveQuestionFragment$MyhistoryListviewAdatpter$2(MySaveHistoryAdapter adapter, My_Save_Bean$Data item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.getActivity(), My_Save_Detail.class);
        intent.putExtra("classid", item.id);
        intent.putExtra("classname", item.name);
        adapter.fragment.startActivity(intent);
    }
}
