/*
 * Confirm handler of the damaged-document dialog shown by AdapterOpenFileListener; it reads the
 * adapter, row and position through that parent. It removes the document's records, the record
 * itself and the folder on disk. It reloads the big class's rows into activity and adapter and
 * redraws, clears the big class when nothing is left, and sets list or empty-image visibility.
 * Unlike the delete-all click, it neither hides a row view nor resets the selection array, and it
 * closes the dialog only after all of this.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class AdapterDeleteRightListener implements DialogUtil.OnClickRightListener {
    final AdapterOpenFileListener parent;
    AdapterDeleteRightListener(AdapterOpenFileListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        parent.adapter.fileStateDao.deleteByUrlFile(parent.fileState.getUrl_file());
        parent.adapter.fileStateDao.deleteFile(parent.fileState);
        parent.adapter.activity.deleteCachedFile(parent.fileState.getBigclassname(), parent.fileState.getFileName());
        // The stale row is dropped only when it has no video URL; the reload replaces the list
        // right after.
        if (parent.adapter.items.get(parent.position).getUrl() == null || parent.adapter.items.get(parent.position).getUrl().equals("")) {
            parent.adapter.items.remove(parent.position);
        }
        parent.adapter.activity.fileStates = parent.adapter.fileStateDao.queryByBigClassId(parent.adapter.activity.bigClassId);
        parent.adapter.items = parent.adapter.activity.fileStates;
        parent.adapter.activity.adapter.notifyDataSetChanged();
        if (parent.adapter.items.size() == 0) {
            parent.adapter.fileStateDao.deleteByBigClassId(parent.fileState.getBigclassid());
        }
        if (parent.adapter.items.size() == 0 && parent.adapter.items != null) {
            parent.adapter.activity.editButton.setVisibility(View.INVISIBLE);
            parent.adapter.activity.emptyImage.setVisibility(View.VISIBLE);
            parent.adapter.activity.listView.setVisibility(View.INVISIBLE);
        } else {
            parent.adapter.activity.editButton.setTextSize(14.0F);
            parent.adapter.activity.editButton.setText("编辑");
            parent.adapter.activity.listView.setVisibility(View.VISIBLE);
            parent.adapter.activity.emptyImage.setVisibility(View.INVISIBLE);
        }
        parent.adapter.activity.updateCacheSizeText();
        DialogUtil.dismissDialog();
    }

}
