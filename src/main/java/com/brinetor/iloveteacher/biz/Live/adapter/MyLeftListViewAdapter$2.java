package com.brinetor.iloveteacher.biz.Live.adapter;

import android.view.View;

import com.brinetor.iloveteacher.biz.download.config.DownloadPaths;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;

import java.io.File;

/**
 * Tap on a downloaded file row.
 */
class MyLeftListViewAdapter$2 implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    final FileState fileState;

    MyLeftListViewAdapter$2(MyLeftListViewAdapter adapter, FileState fileState) {
        this.adapter = adapter;
        this.fileState = fileState;
    }

    @Override
    public void onClick(View v) {
        // Path is the root dir, then the parent class name, the sub dir, and the file name taken
        // from the URL.
        String filePath = DownloadPaths.ROOT_DIR + this.fileState.getBigclassname() + DownloadPaths.SUB_DIR + File.separator + adapter.getFileNameFromUrl(this.fileState.getUrl_file());
        // A file whose size on disk equals the recorded size counts as complete and is opened. A
        // missing file has length 0, so it goes to continueDownload unless the recorded size is
        // also 0.
        if (new File(filePath).length() == this.fileState.getFileSize_file()) {
            FileOpenUtil.open(adapter.context, filePath);
        } else {
            adapter.continueDownload(this.fileState);
        }
    }
}
