/*
 * Left-button handler of the delete dialog: it dismisses the dialog and clears the adapter's
 * deleting flag, as both outcomes of the confirm path also do.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.base.utils.DialogUtil;

class DialogCancelListener implements DialogUtil.OnClickLeftListener {
    
    final ListView_Address_Adapter adapter;
    
    DialogCancelListener(ListView_Address_Adapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.deleting = false;
    }
}
