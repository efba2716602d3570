package com.brinetor.iloveteacher.biz.Live.activity;

import android.view.View;

import com.brinetor.iloveteacher.biz.download.config.DownloadPaths;
import com.brinetor.iloveteacher.common.utils.FileOpener;

import java.io.File;

/**
 * Click handler that opens a downloaded video file from local storage.
 */
class Activity_MyVideo_Details$5$1
        implements View.OnClickListener {
    final MyVideoHandler handler;
    final String fileName;

    Activity_MyVideo_Details$5$1(MyVideoHandler paramMyVideoHandler, String paramString) {
        this.handler = paramMyVideoHandler;
        this.fileName = paramString;
    }

    @Override
    public void onClick(View view) {
        // The path is ROOT, then the big-class name, then VIDEO_DIR, a separator and the last
        // segment of fileName. Files are therefore looked up per big class.
        FileOpener.openFile(this.handler.activity, DownloadPaths.ROOT + this.handler.activity.bigClassName + DownloadPaths.VIDEO_DIR + File.separator + this.handler.activity.getFileName(this.fileName));
    }
}
