/*
 * Opens the detail page of one saved entry when its view is clicked, passing the entry's id and
 * name as extras.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.question.favorite.model.My_Save_Bean;

class DetailClickListener implements View.OnClickListener {
    final HistoryListAdapter adapter;
    final My_Save_Bean.Data data;

    DetailClickListener(HistoryListAdapter adapter, My_Save_Bean.Data data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity,
                My_Save_Detail.class);
        intent.putExtra("classid", data.id);
        intent.putExtra("classname",
                data.name);

        adapter.activity.startActivity(intent);
        // Finishing the host activity removes it from the back stack, so going back from the
        // detail page does not return to it.
        adapter.activity.finish();
    }
}
