/*
 * Confirm button of the broken-video prompt that DeleteBrokenFileLogClickListener shows. It wipes
 * that item's download and then closes the dialog, and it reaches all shared state through
 * holder.adapter.fragment.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.downloader.DownloadHelper;
import com.brinetor.base.utils.DialogUtil;

class ConfirmDeleteLogRightListener implements DialogUtil.OnClickRightListener {
    final DeleteBrokenFileLogClickListener parent;

    ConfirmDeleteLogRightListener(DeleteBrokenFileLogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        // Clearing the shared flag first lets WifiDownloadClickListener accept a new download once
        // this one has been discarded.
        parent.holder.adapter.fragment.downloadController.setDownloading(false);
        parent.holder.adapter.fragment.downloadDb.deleteState(parent.state);
        DownloadHelper.cancelDownload(parent.state.getUrl());
        // Removes the small class's leftover record when both its URL fields are empty; see
        // deleteIfIncomplete in the fragment.
        parent.holder.adapter.fragment.deleteIfIncomplete(parent.state.getSmallclassid());
        parent.holder.adapter.fragment.downloadDb.deleteByUrl(parent.state.getUrl());
        parent.holder.adapter.fragment.leftAdapter.notifyDataSetChanged();
        // Once the fragment's current class has no files left, its class record is removed as
        // well.
        if(parent.holder.adapter.fragment.downloadDb.getFilesByClass(parent.holder.adapter.fragment.classId).size() == 0)
            parent.holder.adapter.fragment.downloadDb.deleteClass(parent.holder.adapter.fragment.classId);
        DialogUtil.dismissDialog();
    }
}
