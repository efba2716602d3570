package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

/**
 * Back arrow in the title bar: closes the screen without saving.
 */
class UpdataAddress$1 implements View.OnClickListener {
    final UpdataAddress activity;

    UpdataAddress$1(UpdataAddress activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
