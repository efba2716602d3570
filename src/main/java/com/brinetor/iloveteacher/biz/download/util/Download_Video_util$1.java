package com.brinetor.iloveteacher.biz.download.util;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Download_Activity;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.download.DownloadFileUtil;

/**
 * Click handler for a downloaded item. It opens the local player when the record agrees with the
 * download library's view of the file. Otherwise it hands the record back to the owning util.
 */
class Download_Video_util$1
  implements View.OnClickListener
{
  final Download_Video_util util;
  final FileState fileState;

  Download_Video_util$1(Download_Video_util paramDownload_Video_util, FileState paramFileState)
  {
    this.util = paramDownload_Video_util;
    this.fileState = paramFileState;
  }

  @Override
  public void onClick(View paramView)
  {
    int i = this.fileState.getFileSize();
    long l1 = DownloadFileUtil.getFileLength(this.util.url);
    long l2 = DownloadFileUtil.getFileStatus(this.util.url);
    // Play the local copy only when the stored size and state match the file on disk
    if ((i == (int)l1) && ((int)l2 == this.fileState.getState()))
    {
      Intent localIntent = new Intent(this.util.context, MyVideo_See_Download_Activity.class);
      localIntent.putExtra("zhibourl", this.util.url);
      localIntent.putExtra("classid", this.util.classId);
      localIntent.putExtra("bigclassid", this.util.bigClassId);
      this.util.context.startActivity(localIntent);
      return;
    }
    // Any mismatch in size or state falls through to here instead of playing.
    this.util.handleFileClick(this.fileState);
  }
}
