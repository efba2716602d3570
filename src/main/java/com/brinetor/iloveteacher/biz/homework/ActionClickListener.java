/*
 * Forwards a fixed action code to the detail activity held by its callback, so each button it is
 * attached to always fires the same preset action.
 */
package com.brinetor.iloveteacher.biz.homework;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final HomeworkDetailCallback callback;
    final String action;

    ActionClickListener(HomeworkDetailCallback callback, String action) {
        this.callback = callback;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        callback.activity.dispatchAction(action);
    }
}
