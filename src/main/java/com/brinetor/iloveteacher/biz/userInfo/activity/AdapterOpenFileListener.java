/*
 * Opens a cached document after checking it on disk. The path is the download root, then the
 * big-class name with the folder suffix, then the last segment of the document URL. If the file's
 * length equals the stored document size, the file is opened. Otherwise a cancel/confirm dialog is
 * shown whose two handlers read this listener's adapter, row and position.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.column.download.DownloadConfig;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;

import java.io.File;

class AdapterOpenFileListener
        implements android.view.View.OnClickListener {
    final CacheAdapter adapter;
    final FileState fileState;
    final int position;
    AdapterOpenFileListener(CacheAdapter adapter, FileState fileState, int position) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.position = position;
    }

    public void onClick(View v) {
        String bigClassName = fileState.getBigclassname();
        String pathSTR = DownloadConfig.DOWNLOAD_ROOT + bigClassName + DownloadConfig.FOLDER_SUFFIX+ File.separator+ adapter.activity.getFileNameFromUrl(fileState.getUrl_file());
        // File.length gives 0 for a missing file, so a missing file counts as damaged unless the
        // stored size is 0.
        long size = new File(pathSTR).length();
        int realSize = fileState.getFileSize_file();
        if (size == realSize) {
            FileOpenUtil.openFile(adapter.activity, pathSTR);
        } else {
            DialogUtil.showTwoButtonDialog(adapter.activity, "文件已损坏，是否删除？", "取消", "确定", new AdapterDismissLeftListener(this), new AdapterDeleteRightListener(this));
        }

    }

}
