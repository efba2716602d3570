/*
 * Handles a click on a recommendation row. It shows a loading dialog and tells the holder's owner
 * that loading is starting. It then copies the holder's question list into an array and runs a
 * QuestionTask on it, with results going to a RecommendCallback built around this listener.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import android.view.View;

import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.task.QuestionTask;

import java.util.List;

class Adapter_List_Wrong_Recommend$2 implements View.OnClickListener {
  final WrongRecommendHolder holder;
  final int position;

  Adapter_List_Wrong_Recommend$2(WrongRecommendHolder holder, int position) {
    this.holder = holder;
    this.position = position;
  }

  @Override
  public void onClick(View view) {
    DialogUtil.show(this.holder.context, "努力加载中");
    this.holder.owner.beforeLoad();
    List<Question> list = this.holder.questions;
    Question[] qs = new Question[list.size()];
    for (int i = 0; i < list.size(); i++) {
      qs[i] = (Question) list.get(i);
    }

    new QuestionTask(this.holder.context, new RecommendCallback(this)).execute(new Question[][]{qs});
  }
}
