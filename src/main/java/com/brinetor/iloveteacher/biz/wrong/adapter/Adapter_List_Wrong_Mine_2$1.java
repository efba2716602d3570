/*
 * Click handler on a WrongQuestionAdapter row that reloads the whole question set. It shows a
 * loading dialog, clears stored questions through AnswerStore, copies every adapter item into a
 * Question array in list order, and runs a QuestionLoadTask that reports to a ReloadCallback.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import android.view.View;

import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.data.AnswerStore;
import com.brinetor.iloveteacher.data.QuestionLoadTask;

class Adapter_List_Wrong_Mine_2$1 implements View.OnClickListener {
    final WrongQuestionAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_2$1(WrongQuestionAdapter wrongQuestionAdapter, int i) {
        this.adapter = wrongQuestionAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        DialogUtil.showLoadingDialog(this.adapter.context, "努力加载中");
        new AnswerStore(this.adapter.context).clearQuestions();
        Question[] questions = new Question[this.adapter.items.size()];
        for (int i = 0; i < this.adapter.items.size(); i++) {
            questions[i] = (Question) this.adapter.items.get(i);
        }
        // execute receives a one-element array whose single entry is the full question array.
        new QuestionLoadTask(this.adapter.context, new ReloadCallback(this)).execute(new Question[][]{questions});
    }
}
