/*
 * Click listener for one row of ClassListAdapter. It keeps the adapter and the row position given
 * at construction. On click, it looks up that row in the adapter's dataList and opens
 * HomeworkListActivity from the adapter's context, passing the row's class id under the extra
 * "classid".
 */
package com.brinetor.iloveteacher.biz.homework.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.homework.HomeworkListActivity;
import com.brinetor.iloveteacher.biz.homework.model.ClassListResponse$DataItem;

class Adapter_List_Homework_Class$1 implements View.OnClickListener {
    final ClassListAdapter adapter;
    final int position;

    Adapter_List_Homework_Class$1(ClassListAdapter classListadapter, int paramInt) {
        this.adapter = classListadapter;
        this.position = paramInt;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.adapter.context, HomeworkListActivity.class);
        // The row is looked up by its saved index at click time rather than being held directly.
        localIntent.putExtra("classid", ((ClassListResponse$DataItem) this.adapter.dataList.get(this.position)).getClassid());
        this.adapter.context.startActivity(localIntent);
    }

}
