/*
 * Opens the confirm dialog for wiping all history. The left button gets a listener that only
 * closes the dialog, and the right button gets one that sends the clear request; both hold this
 * listener so they can reach the activity through callback.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class ClearHistoryClickListener implements View.OnClickListener{

    final FirstPageCallback callback;

    ClearHistoryClickListener(FirstPageCallback callback) {
        this.callback=callback;
    }

    public void onClick(View v) {

        DialogUtil.showTwoButtonDialog(callback.activity, "真的要清空全部历史吗？", "", "",
                new ClearHistoryCancelListener(this), new ClearHistoryConfirmListener(this));
    }
}
