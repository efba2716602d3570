/*
 * Left-button handler of the favourite-removal confirmation: it closes the dialog and clears
 * MyFavoriteClassAdapter's confirmShowing flag without sending any request.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

import com.brinetor.base.utils.DialogUtil;

class CancelRemoveListener implements DialogUtil.OnClickLeftListener {

    final MyFavoriteClassAdapter adapter;

    CancelRemoveListener(MyFavoriteClassAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
        adapter.confirmShowing = false;

    }
}
