/*
 * Right-button handler for the WrongQuestionAdapter delete dialog. It calls
 * WrongApi.removeQuestion with the adapter's paper id, edu id and edu flag, plus the id of the
 * Question at the captured position, and a RemoveCallback built from this listener.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import com.brinetor.iloveteacher.biz.exercise.model.Question;
import com.brinetor.iloveteacher.biz.wrong.api.WrongApi;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickRightListener;

class Adapter_List_Wrong_Mine_2$5 implements OnClickRightListener {
    final WrongQuestionAdapter adapter;
    final int position;

    Adapter_List_Wrong_Mine_2$5(WrongQuestionAdapter wrongQuestionAdapter, int i) {
        this.adapter = wrongQuestionAdapter;
        this.position = i;
    }

    @Override
    public void onClickRight() {
        WrongApi.removeQuestion(this.adapter.context, this.adapter.paperId, this.adapter.eduId, this.adapter.eduFlag, ((Question) this.adapter.items.get(this.position)).getId(), new RemoveCallback(this));
    }
}
