package com.brinetor.iloveteacher.biz.userInfo.fragment;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

/**
 * Cancel button of the delete dialog: closes it and clears deleteDialogShowing so a later delete
 * can open one.
 */
class MySaveQuestionFragment$MyhistoryListviewAdatpter$4 implements DialogUtil.OnClickLeftListener {
    final MySaveHistoryAdapter adapter;

    MySaveQuestionFragment$MyhistoryListviewAdatpter$4(MySaveHistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.deleteDialogShowing = false;
    }
}
