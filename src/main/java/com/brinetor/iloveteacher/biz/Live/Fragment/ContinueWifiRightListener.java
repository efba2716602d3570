/*
 * Continue button of the non-Wi-Fi prompt that WifiDownloadClickListener shows. It sets the shared
 * downloading flag, starts the small class download through DownloadHelper with a
 * StartDownloadCallbackNested, and turns the action text into a pause control.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.downloader.DownloadHelper;
import com.brinetor.base.utils.DialogUtil;

class ContinueWifiRightListener implements DialogUtil.OnClickRightListener {
    final WifiDownloadClickListener outer;

    ContinueWifiRightListener(WifiDownloadClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismissDialog();
        outer.holder.adapter.fragment.downloadController.setDownloading(true);
        DownloadHelper.startDownload(outer.holder.adapter.fragment.getActivity(), outer.holder.smallClassId,new StartDownloadCallbackNested(this));
        outer.holder.actionHolder.actionText.setOnClickListener(new PauseRetryAltClickListener(this));
    }
}
