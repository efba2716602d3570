/*
 * Plays a cached video only when the download looks complete and consistent, and otherwise offers
 * to delete it. The stored size must equal the downloader's byte count for the video URL, and the
 * downloader's state must equal the stored state; both long values are cast to int before
 * comparing. On a match, the player activity starts with the class id as the "classid" extra. On a
 * mismatch, a cancel/confirm dialog appears whose handlers read this listener's fields.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.downloader.DownloadHelper;

class AdapterPlayListener
        implements android.view.View.OnClickListener {
    final String classId;
    final CacheAdapter adapter;
    final FileState fileState;
    final ViewHolder viewHolder;
    final int position;
    AdapterPlayListener(CacheAdapter adapter, FileState fileState, String classId,
                        ViewHolder viewHolder, int position) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.classId = classId;
        this.viewHolder = viewHolder;
        this.position = position;
    }

    public void onClick(View v) {
        int tempSize = fileState.getFileSize();
        long realSize = DownloadHelper.getDownloadedSize(fileState.getUrl());
        long JPushState = DownloadHelper.getDownloadState(fileState.getUrl());
        Log.e("cache_detail", JPushState + "查到的");
        Log.e("cache_detail", fileState.getState() + "数据ku");
        Log.e("fragment", realSize + "查到的大小");
        Log.e("fragment", tempSize + "数据库的大小");
        // Example: a stored size of 5000 with 5000 downloaded bytes and equal states opens the
        // player; 4999 bytes shows the dialog.
        if (tempSize == (int) realSize && (int) JPushState == fileState.getState()) {
            Intent intent = new Intent(adapter.activity, MyVideo_See_Download_Activity.class);
            intent.putExtra("classid", classId);
            adapter.activity.startActivity(intent);
        } else {
            DialogUtil.showTwoButtonDialog(adapter.activity, "视频文件已损坏，是否删除？", "取消", "确定", new AdapterPlayDismissLeftListener(this), new AdapterPlayDeleteRightListener(this));
        }
    }
}
