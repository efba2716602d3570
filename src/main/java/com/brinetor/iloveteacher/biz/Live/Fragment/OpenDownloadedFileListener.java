/*
 * Opens a downloaded attachment with FileOpenUtil. The path is DownloadConfig.basePath, then the
 * fragment's big class name with folderSuffix, then the last path segment of url from getFileName.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.brinetor.column.download.DownloadConfig;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;

import java.io.File;

class OpenDownloadedFileListener implements View.OnClickListener {
    final ProgressHandler handler;
    final String url;

    OpenDownloadedFileListener(ProgressHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        String path = DownloadConfig.basePath + handler.fragment.bigClassName +
                DownloadConfig.folderSuffix+ File.separator+handler.fragment.getFileName(url);
        FileOpenUtil.openFile(handler.fragment.getActivity(), path);
    }
}
