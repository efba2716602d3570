/*
 * Back button handler for the collections page; a click finishes the activity it was given.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class SaveBackListener implements View.OnClickListener {
    final My_save activity;

    SaveBackListener(My_save activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
