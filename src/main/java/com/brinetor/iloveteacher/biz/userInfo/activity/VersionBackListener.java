/*
 * Back button handler for the about page; a click finishes the activity it was given, closing it.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

class VersionBackListener implements View.OnClickListener {
    final My_version activity;

    VersionBackListener(My_version activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
