/*
 * Delete-button click handler for one WrongQuestionAdapter row; it passes the row position fixed
 * at construction to the adapter's showDeleteDialog.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import android.view.View;

class Adapter_List_Wrong_Mine_2$2 implements View.OnClickListener {
    final WrongQuestionAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_2$2(WrongQuestionAdapter wrongQuestionAdapter, int i) {
        this.adapter = wrongQuestionAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        this.adapter.showDeleteDialog(this.position);
    }
}
