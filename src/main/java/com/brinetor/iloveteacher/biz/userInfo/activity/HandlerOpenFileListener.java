/*
 * Opens a cached document from a handler-built row when its size on disk equals the size given at
 * construction; on a mismatch the click does nothing. The folder name comes from the first of the
 * activity's current rows, not from this document.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.column.download.DownloadConfig;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;

import java.io.File;

class HandlerOpenFileListener
        implements android.view.View.OnClickListener {
    final int fileSize;
    final CacheHandler handler;
    final String fileName;
    HandlerOpenFileListener(CacheHandler handler, String fileName, int fileSize) {
        this.handler = handler;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    public void onClick(View v) {
        // Needs at least one row in fileStates, or get(0) throws.
        FileState filee = (FileState)handler.activity.fileStates.get(0);
        String bigClassNames = filee.getBigclassname();
        String pathSTR = DownloadConfig.DOWNLOAD_ROOT + bigClassNames + DownloadConfig.FOLDER_SUFFIX+ File.separator+ handler.activity.getFileNameFromUrl(fileName);
        long size = new File(pathSTR).length();
        if (size == fileSize) {
            FileOpenUtil.openFile(handler.activity, pathSTR);
        }
    }
}
