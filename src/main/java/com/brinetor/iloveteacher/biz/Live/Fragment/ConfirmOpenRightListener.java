/*
 * Confirm button of the corrupt-file prompt that OpenOrDeleteFileClickListener shows. It drops the
 * attachment's record and its stored copy, then tidies the list and the class record before it
 * closes the dialog.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import com.brinetor.base.utils.DialogUtil;

class ConfirmOpenRightListener implements DialogUtil.OnClickRightListener {
    final OpenOrDeleteFileClickListener parent;

    ConfirmOpenRightListener(OpenOrDeleteFileClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        // The record is keyed by the attachment URL, while the folder deleted below is built from
        // the big class name and the file name.
        parent.adapter.fragment.downloadDb.deleteFileRecord(parent.state.getUrl_file());
        parent.adapter.fragment.downloadDb.updateState(parent.state);
        parent.adapter.fragment.deleteDownloadFolder(parent.state.getBigclassname(), parent.state.getFileName());
        parent.adapter.fragment.deleteIfIncomplete(parent.state.getSmallclassid());
        parent.adapter.fragment.leftAdapter.notifyDataSetChanged();
        // The class entry is removed once getFilesByClass finds nothing for the fragment's
        // classId.
        if (parent.adapter.fragment.downloadDb.getFilesByClass(parent.adapter.fragment.classId).size() == 0)
            parent.adapter.fragment.downloadDb.deleteClass(parent.adapter.fragment.classId);
        DialogUtil.dismissDialog();
    }
}
