package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

/**
 * Left button of the delete dialog. It closes the dialog and clears the adapter's dialogShowing
 * flag.
 */
class My_Save_Detail$MyhistoryListviewAdatpter$5 implements DialogUtil.OnClickLeftListener {
    final MyhistoryListviewAdapter adapter;

    My_Save_Detail$MyhistoryListviewAdatpter$5(MyhistoryListviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.dialogShowing = false;
    }
}
