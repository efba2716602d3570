package com.brinetor.iloveteacher.biz.Live.adapter;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Continue on the non-wifi prompt: closes the dialog, then starts the same download the wifi
 * branch starts directly.
 */
class MyLeftListViewAdapter$3$2 implements DialogUtil.OnClickRightListener {
    final MyLeftListViewAdapter$3 parent;

    MyLeftListViewAdapter$3$2(MyLeftListViewAdapter$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismissDialog();
        parent.adapter.startDownload(parent.classId, parent.playlist.classname, parent.playlist.teacher, parent.playlist.begintime, parent.playlist.endtime, parent.bigClassId, parent.state.progressView);
    }
}
