/*
 * Confirm handler of the damaged-video dialog shown by AdapterPlayListener; it reads the adapter,
 * row, class id, view holder and position through that parent. It clears the session cache flag,
 * deletes the video row, the downloader's entry and the video record, hides the video layout, and
 * lets the activity drop an empty small-class record. It then reloads the big class's rows into
 * activity and adapter, redraws and closes the dialog. Only after that does it clear the big class
 * if nothing is left and pick list or empty-image visibility.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.downloader.DownloadHelper;

class AdapterPlayDeleteRightListener implements DialogUtil.OnClickRightListener {
    final AdapterPlayListener parent;
    AdapterPlayDeleteRightListener(AdapterPlayListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        parent.adapter.activity.userSession.setCacheState(false);
        parent.adapter.fileStateDao.deleteVideo(parent.fileState);
        parent.viewHolder.videoLayout.setVisibility(View.GONE);
        DownloadHelper.deleteDownload(parent.classId);
        parent.adapter.activity.removeIncompleteRecord(parent.fileState.getSmallclassid());
        // Kept in memory while a document URL remains; only the video went.
        if ((parent.adapter.items.get(parent.position).getUrl_file() == null) || (parent.adapter.items.get(parent.position).getUrl_file().equals(""))) {
            parent.adapter.items.remove(parent.position);
        }
        parent.adapter.fileStateDao.deleteVideoRecord(parent.classId);
        parent.adapter.activity.fileStates = parent.adapter.fileStateDao.queryByBigClassId(parent.adapter.activity.bigClassId);
        parent.adapter.items = parent.adapter.activity.fileStates;
        parent.adapter.activity.adapter.notifyDataSetChanged();
        DialogUtil.dismissDialog();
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
    }

}
