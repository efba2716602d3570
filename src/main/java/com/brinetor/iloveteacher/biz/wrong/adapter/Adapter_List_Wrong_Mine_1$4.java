/*
 * Left-button handler for the MineAdapter delete dialog: it closes the dialog through DialogUtil
 * and sets the adapter's deleting flag back to false.
 */
package com.brinetor.iloveteacher.biz.wrong.adapter;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil.OnClickLeftListener;

class Adapter_List_Wrong_Mine_1$4 implements OnClickLeftListener {
    final MineAdapter adapter;

    Adapter_List_Wrong_Mine_1$4(MineAdapter mineAdapter) {
        this.adapter = mineAdapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        this.adapter.deleting = false;
    }
}
