/*
 * Left button of the non-Wi-Fi prompt that WifiDownloadClickListener shows. It closes the dialog
 * and leaves the shared downloading flag unset.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class CancelWifiLeftListener implements DialogUtil.OnClickLeftListener {
    final WifiDownloadClickListener outer;

    CancelWifiLeftListener(WifiDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
