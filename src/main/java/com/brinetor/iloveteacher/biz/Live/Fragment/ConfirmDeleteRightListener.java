/*
 * Confirm button of the broken-video prompt that DeleteBrokenFileClickListener shows. It clears
 * the downloading flag, removes the item's records, cancels the transfer and refreshes the list
 * before it closes the dialog.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.downloader.DownloadHelper;
import com.brinetor.base.utils.DialogUtil;

class ConfirmDeleteRightListener implements DialogUtil.OnClickRightListener {
    final DeleteBrokenFileClickListener parent;

    ConfirmDeleteRightListener(DeleteBrokenFileClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        parent.holder.adapter.fragment.downloadController.setDownloading(false);
        parent.holder.adapter.fragment.downloadDb.deleteState(parent.state);
        DownloadHelper.cancelDownload(parent.state.getUrl());
        parent.holder.adapter.fragment.deleteIfIncomplete(parent.state.getSmallclassid());
        parent.holder.adapter.fragment.downloadDb.deleteByUrl(parent.state.getUrl());
        parent.holder.adapter.fragment.leftAdapter.notifyDataSetChanged();
        if(parent.holder.adapter.fragment.downloadDb.getFilesByClass(parent.holder.adapter.fragment.classId).size() == 0)
            parent.holder.adapter.fragment.downloadDb.deleteClass(parent.holder.adapter.fragment.classId);
        DialogUtil.dismissDialog();
    }
}
