package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.task.QuestionLoadTask;

/**
 * Row click: takes the question at this position from detailBean and passes it to
 * QuestionLoadTask, which continues with QuestionClickTask.
 */
class My_Save_Detail$MyhistoryListviewAdatpter$2 implements View.OnClickListener {
    final MyhistoryListviewAdapter adapter;
    final int position;

    My_Save_Detail$MyhistoryListviewAdatpter$2(MyhistoryListviewAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        // position must be a valid index into detailBean's data list.
        Question question = (Question) adapter.activity.detailBean.getData().get(position);
        new QuestionLoadTask(adapter.activity, new QuestionClickTask(this, question)).execute(new Question[][]{{question}});
    }
}
