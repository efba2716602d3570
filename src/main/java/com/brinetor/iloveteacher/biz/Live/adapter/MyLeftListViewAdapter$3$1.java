package com.brinetor.iloveteacher.biz.Live.adapter;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Cancel on the non-wifi prompt: only closes the dialog, and no download starts.
 */
class MyLeftListViewAdapter$3$1 implements DialogUtil.OnClickLeftListener {
    final MyLeftListViewAdapter$3 parent;

    MyLeftListViewAdapter$3$1(MyLeftListViewAdapter$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
