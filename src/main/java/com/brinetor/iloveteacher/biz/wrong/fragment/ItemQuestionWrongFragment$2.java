package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.view.View;

/**
 * Submit handler. The order matters: showAnalysis reads back the stored user answer, so the answer
 * must be saved with flag "1" first.
 */
class ItemQuestionWrongFragment$2 implements View.OnClickListener {
    final ItemQuestionWrongFragment fragment;

    ItemQuestionWrongFragment$2(ItemQuestionWrongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.submitAnswer(this.fragment.paperId, this.fragment.questionId, "1");
        this.fragment.submitButton.setVisibility(8);
        this.fragment.disableOptions();
        this.fragment.showCorrectAnswer();
        this.fragment.showAnalysis();
        // The host is told only after the view has been locked and revealed.
        this.fragment.notifyListener(this.fragment.eduId, this.fragment.paperName, this.fragment.orders, this.fragment.paperId);
    }
}
