/*
 * Confirm handler of the damaged-video dialog shown by HandlerPlayListener; it reaches the
 * activity through the parent's CacheHandler instead of an adapter. It hides the row layout
 * registered for the class id, clears the session cache flag, deletes the video row, the
 * downloader's entry and the video record, and lets the activity drop an empty small-class record.
 * It then reloads the big class's rows and installs a new CacheAdapter on the list instead of
 * notifying the old one. Finally it closes the dialog, clears the big class when nothing is left,
 * and sets list or empty-image visibility.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.downloader.DownloadHelper;

class HandlerDeleteRightListener implements DialogUtil.OnClickRightListener {
    final  HandlerPlayListener parent;
    HandlerDeleteRightListener(HandlerPlayListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        // itemLayouts must hold a layout for this class id, since the lookup result is used
        // without a check.
        LinearLayout itemLayout = parent.handler.activity.itemLayouts.get(parent.classId);
        parent.handler.activity.userSession.setCacheState(false);
        parent.handler.activity.fileStateDao.deleteVideo(parent.fileState);
        itemLayout.setVisibility(View.GONE);
        DownloadHelper.deleteDownload(parent.classId);
        parent.handler.activity.removeIncompleteRecord(parent.fileState.getSmallclassid());
        parent.handler.activity.fileStateDao.deleteVideoRecord(parent.classId);
        parent.handler.activity.fileStates = parent.handler.activity.fileStateDao.queryByBigClassId(parent.handler.activity.bigClassId);
        parent.handler.activity.adapter = new CacheAdapter(parent.handler.activity, parent.handler.activity, parent.handler.activity.fileStates, parent.handler.activity.fileStateDao);
        parent.handler.activity.listView.setAdapter(parent.handler.activity.adapter);
        DialogUtil.dismissDialog();
        if (parent.handler.activity.fileStates.size() == 0) {
            parent.handler.activity.fileStateDao.deleteByBigClassId(parent.handler.activity.bigClassId);
        }
        if (parent.handler.activity.fileStates.size() == 0 && parent.handler.activity.fileStates != null) {
            parent.handler.activity.editButton.setVisibility(View.INVISIBLE);
            parent.handler.activity.emptyImage.setVisibility(View.VISIBLE);
            parent.handler.activity.listView.setVisibility(View.INVISIBLE);
        } else {
            parent.handler.activity.editButton.setTextSize(14.0F);
            parent.handler.activity.editButton.setText("编辑");
            parent.handler.activity.listView.setVisibility(View.VISIBLE);
            parent.handler.activity.emptyImage.setVisibility(View.INVISIBLE);
        }
        parent.handler.activity.updateCacheSizeText();
    }


}
