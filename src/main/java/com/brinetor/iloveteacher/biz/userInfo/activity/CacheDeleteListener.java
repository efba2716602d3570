/*
 * Removes one cached course when its row's delete control is tapped. It deletes the course's
 * download folder, its downloads and every stored record for its lessons and for the course, then
 * drops the row and updates the list, the empty view and the size summary. It writes straight into
 * the activity's shared fields and the adapter's list, so position must still index that list when
 * the click arrives.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.download.entity.BigFileState;
import com.brinetor.course.download.entity.FileState;

import java.util.List;

/**
 * 缓存删除按钮的监听
 */
class CacheDeleteListener implements View.OnClickListener {
	final BigFileState state;
	final List list;
	final int position;
	final MyCacheAdapter adapter;

	CacheDeleteListener(MyCacheAdapter adapter, BigFileState state, List list, int position) {
		super();
		this.state = state;
		this.list = list;
		this.adapter = adapter;
		this.position = position;

	}

	public void onClick(View v) {
		adapter.activity.loadingDialog.setCacheFlag(false);
		adapter.activity.deleteDownloadFolder(state.bigclassname);
		adapter.activity.deleteDownloadedFiles(list);
		adapter.downloadManager.deleteBigFileState(state.bigclassid);

		// Lessons are matched by course id against the fileStates loaded at the activity's last
		// resume; each match loses its file, download, lesson and video records, keyed by file
		// URL, lesson id and video URL.
		for (int j = 0; j < adapter.activity.fileStates.size(); j++) {
			FileState fileState = adapter.activity.fileStates.get(j);
			if (fileState.getBigclassid().equals(state.bigclassid)) {
				String url_file = fileState.getUrl_file();
				adapter.downloadManager.deleteFileState(url_file);
				adapter.downloadManager.deleteDownloadInfo(url_file);
				adapter.downloadManager.deleteSmallClass(fileState.getSmallclassid());
				adapter.downloadManager.deleteVideoState(fileState.getUrl());
			}
		}

		List<BigFileState> listbBigFileStates = adapter.downloadManager.getAllBigFileStates();
		// The selection array is resized to the courses left in the DAO and starts all false,
		// dropping earlier picks.
		adapter.activity.checkedStates = new boolean[listbBigFileStates.size()];
		adapter.list.remove(position);
		adapter.activity.cacheAdapter.notifyDataSetChanged();
		//删除后更新页面显示
		if (adapter.list.size() == 0 && adapter.list != null) {
			adapter.activity.editButton.setVisibility(View.INVISIBLE);
			adapter.activity.emptyView.setVisibility(View.VISIBLE);
			adapter.activity.listView.setVisibility(View.INVISIBLE);
		} else {
			adapter.activity.editButton.setVisibility(View.VISIBLE);
			adapter.activity.editButton.setTextSize(14);
			adapter.activity.editButton.setText("编辑");
			adapter.activity.listView.setVisibility(View.VISIBLE);
			adapter.activity.emptyView.setVisibility(View.INVISIBLE);
		}
		adapter.activity.updateCacheSize();

	}
}
