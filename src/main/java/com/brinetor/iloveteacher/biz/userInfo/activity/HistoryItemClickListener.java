/*
 * Row click handler: it takes the history entry at the position it was built with and passes it to
 * My_History.onHistoryClick, which opens either an exam or an exercise.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener{

    final MyHistoryAdapter adapter;
    final int position;

    HistoryItemClickListener(MyHistoryAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.activity.onHistoryClick(adapter.activity.historylist.get(position));
    }
}
