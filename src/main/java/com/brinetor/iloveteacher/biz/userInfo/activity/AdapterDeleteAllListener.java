/*
 * Click handler that removes the document half of one cached row. It deletes the row's records by
 * document URL, and the record itself, through the adapter's DAO. It hides the row's file layout
 * and deletes the downloaded folder on disk. It then reloads the rows for the activity's
 * bigClassId, points both the activity and the adapter at that new list, and redraws. When the
 * reload is empty, it also deletes the big-class records and shows the empty image in place of the
 * list and edit button.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.download.entity.FileState;

class AdapterDeleteAllListener
        implements android.view.View.OnClickListener {
    final CacheAdapter adapter;
    final FileState fileState;
    final ViewHolder viewHolder;
    final int position;
    AdapterDeleteAllListener(CacheAdapter adapter, FileState fileState, ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public void onClick(View v) {
        adapter.fileStateDao.deleteByUrlFile(fileState.getUrl_file());
        adapter.fileStateDao.deleteFile(fileState);
        viewHolder.fileLayout.setVisibility(View.GONE);    //隐藏条目
        adapter.activity.deleteCachedFile(fileState.getBigclassname(), fileState.getFileName());
        // Recreated before the reload, so it is sized by the old row count and every selection is
        // cleared.
        adapter.activity.checkedItems = new boolean[adapter.items.size()];
        adapter.activity.removeIncompleteRecord(fileState.getSmallclassid());
        // The row leaves the in-memory list only when it has no video URL.
        if (adapter.items.get(position).getUrl() == null || adapter.items.get(position).getUrl().equals("")) {
            adapter.items.remove(position);    //移除条目
        }
        adapter.activity.fileStates = adapter.fileStateDao.queryByBigClassId(adapter.activity.bigClassId);
        adapter.items = adapter.activity.fileStates;
        adapter.activity.adapter.notifyDataSetChanged();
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
