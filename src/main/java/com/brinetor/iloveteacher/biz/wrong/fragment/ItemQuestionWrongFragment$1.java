package com.brinetor.iloveteacher.biz.wrong.fragment;

import android.view.View;

/**
 * Toggles one option and saves the whole current selection straight away with flag "0".
 */
class ItemQuestionWrongFragment$1 implements View.OnClickListener {
    final ItemQuestionWrongFragment fragment;

    ItemQuestionWrongFragment$1(ItemQuestionWrongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Option views are tagged 1 to 6. The index is the tag minus one, so tag 3 selects C at
        // index 2.
        int tag = (Integer) view.getTag();
        int position;
        switch (tag) {
            case 1:
                position = 0;
                break;
            case 2:
                position = 1;
                break;
            case 3:
                position = 2;
                break;
            case 4:
                position = 3;
                break;
            case 5:
                position = 4;
                break;
            case 6:
                position = 5;
                break;
            default:
                position = -1;
                break;
        }
        this.fragment.selected[position] = !this.fragment.selected[position];
        if (this.fragment.selected[position]) {
            this.fragment.setIcon(position, 2);
        } else {
            this.fragment.setIcon(position, 1);
        }
        this.fragment.submitAnswer(this.fragment.paperId, this.fragment.questionId, "0");
    }
}
