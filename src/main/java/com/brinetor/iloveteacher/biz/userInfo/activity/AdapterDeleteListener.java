/*
 * Click handler that removes the video half of one cached row. It clears the session's cache flag,
 * deletes the video row and the downloader's entry for classId, and hides the row's video layout.
 * It lets the activity drop the small-class record if neither URL is left. After deleting the
 * video record, it reloads the rows for the activity's bigClassId into both activity and adapter,
 * redraws, and switches between the list and the empty image.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.download.entity.FileState;
import com.downloader.DownloadHelper;

class AdapterDeleteListener
        implements android.view.View.OnClickListener {
    final CacheAdapter adapter;
    final FileState fileState;
    final ViewHolder viewHolder;
    final String classId;
    final int position;
    AdapterDeleteListener(CacheAdapter adapter, FileState fileState, ViewHolder viewHolder,
                          String classId, int position) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.viewHolder = viewHolder;
        this.classId = classId;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.activity.userSession.setCacheState(false);
        adapter.fileStateDao.deleteVideo(fileState);
        viewHolder.videoLayout.setVisibility(View.GONE);
        DownloadHelper.deleteDownload(classId);
        adapter.activity.removeIncompleteRecord(fileState.getSmallclassid());
        // A row that still has a document URL stays in the in-memory list, since only its video
        // was removed.
        if (adapter.items.get(position).getUrl_file() == null || adapter.items.get(position).getUrl_file().equals("")) {
            adapter.items.remove(position);    //移除条目
        }
        adapter.fileStateDao.deleteVideoRecord(classId);
        adapter.activity.fileStates = adapter.fileStateDao.queryByBigClassId(adapter.activity.bigClassId);
        adapter.items = adapter.activity.fileStates;
        adapter.activity.adapter.notifyDataSetChanged();
        // With no rows left for this big class, its big-class records are deleted as well.
        if (adapter.items.size() == 0) {
            adapter.fileStateDao.deleteByBigClassId(fileState.getBigclassid());
        }
        if (adapter.items.size() == 0 && adapter.items != null) {
            adapter.activity.editButton.setVisibility(View.INVISIBLE);
            adapter.activity.emptyImage.setVisibility(View.VISIBLE);
            adapter.activity.listView.setVisibility(View.INVISIBLE);
        } else {
            adapter.activity.editButton.setTextSize(14.0F);
            adapter.activity.editButton.setText("编辑");
            adapter.activity.listView.setVisibility(View.VISIBLE);
            adapter.activity.emptyImage.setVisibility(View.INVISIBLE);
        }
        adapter.activity.updateCacheSizeText();

    }

}
