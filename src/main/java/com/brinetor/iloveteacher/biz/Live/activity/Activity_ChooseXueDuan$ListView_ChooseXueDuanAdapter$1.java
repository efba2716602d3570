package com.brinetor.iloveteacher.biz.Live.activity;

import android.content.Intent;
import android.view.View;

/**
 * Tapping a row returns the level's name and id with result code 300.
 */
class Activity_ChooseXueDuan$ListView_ChooseXueDuanAdapter$1 implements View.OnClickListener {
   final  XueDuanAdapter adapter;

    final  int position;

    final  XueDuanViewHolder holder;


    Activity_ChooseXueDuan$ListView_ChooseXueDuanAdapter$1(XueDuanAdapter adapter, int position, XueDuanViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    public void onClick(View v) {
        // The id comes from levelIds, while the name is read from the row's view.
        String id = adapter.levelIds.get(position).toString();
        Intent intent = new Intent(adapter.activity,Confirmation_order.class);
        intent.putExtra("xueduan", holder.nameView.getText());
        intent.putExtra("xueduanid", id);
        adapter.activity.setResult(300, intent);
        adapter.activity.finish();
    }
}
