/*
 * Back button handler for the question preview page; a click finishes that activity and so closes
 * the page.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class QuestionsBackListener implements View.OnClickListener {
    final See_Questions activity;

    QuestionsBackListener(See_Questions activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
