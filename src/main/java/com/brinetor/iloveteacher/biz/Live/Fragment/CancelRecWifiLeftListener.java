/*
 * Left button of the non-Wi-Fi prompt that DownloadRecItemClickListener shows. It closes the
 * dialog without starting DownloadService for the lesson.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class CancelRecWifiLeftListener implements DialogUtil.OnClickLeftListener {
    final DownloadRecItemClickListener parent;

    CancelRecWifiLeftListener(DownloadRecItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}
