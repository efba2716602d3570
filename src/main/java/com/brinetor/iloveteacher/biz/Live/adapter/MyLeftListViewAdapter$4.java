package com.brinetor.iloveteacher.biz.Live.adapter;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Left button of the dialog: only closes it and changes nothing.
 */
class MyLeftListViewAdapter$4 implements DialogUtil.OnClickLeftListener {
    final MyLeftListViewAdapter adapter;

    MyLeftListViewAdapter$4(MyLeftListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
