/*
 * Click handler bound to one MineAdapter row. On click it opens WrongMineDetailActivity for that
 * row's WrongQuestionItem, passing the item's edu_flag, edu_id, paperid and name as intent extras.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.wrong.WrongMineDetailActivity;
import com.brinetor.iloveteacher.biz.wrong.model.WrongQuestionItem;

class Adapter_List_Wrong_Mine_1$1 implements View.OnClickListener {
    final MineAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_1$1(MineAdapter mineAdapter, int i) {
        this.adapter = mineAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The item is looked up when the click happens, using the position captured when the
        // listener was made, so the adapter's items must still hold that index.
        WrongQuestionItem wrongQuestionItem = (WrongQuestionItem) this.adapter.items.get(this.position);
        Intent intent = new Intent(this.adapter.context, WrongMineDetailActivity.class);
        intent.putExtra("edu_flag", wrongQuestionItem.getEdu_flag());
        intent.putExtra("edu_id", wrongQuestionItem.getEdu_id());
        intent.putExtra("paperid", wrongQuestionItem.getPaperid());
        intent.putExtra("name", wrongQuestionItem.getName());
        this.adapter.context.startActivity(intent);
    }
}
