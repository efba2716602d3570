/*
 * Plays a cached video for a handler-built row when the stored size equals the downloader's byte
 * count and the downloader's state equals the stored state, both cast to int. On a match, it
 * starts the player with the class id as the "classid" extra. Otherwise it shows the damaged-video
 * dialog, whose handlers read this listener's handler, fileState and classId.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.downloader.DownloadHelper;

class HandlerPlayListener
        implements android.view.View.OnClickListener {

    final CacheHandler handler;

    HandlerPlayListener(CacheHandler handler, FileState fileStates, String classId) {
        this.handler = handler;
        this.fileState = fileStates;
        this.classId = classId;
    }

    /**
     * Declared after the constructor but assigned in it, as final fields must be.
     */
    final FileState fileState;
    final String classId;

    public void onClick(View v) {
        int tempSize = fileState.getFileSize();
        long realSize = DownloadHelper.getDownloadedSize(fileState.getUrl());
        long JPushState  = DownloadHelper.getDownloadState(fileState.getUrl());
        if (tempSize == (int) realSize && (int)JPushState == fileState.getState()) {
            Intent intent = new Intent(handler.activity, MyVideo_See_Download_Activity.class);
            intent.putExtra("classid", classId);
            handler.activity.startActivity(intent);
        } else {
            DialogUtil.showTwoButtonDialog(handler.activity, "视频文件已损坏，是否删除？", "取消", "确定", new HandlerDismissLeftListener(this) , new HandlerDeleteRightListener(this));
        }
    }

}
