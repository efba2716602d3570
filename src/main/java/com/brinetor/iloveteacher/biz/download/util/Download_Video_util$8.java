package com.brinetor.iloveteacher.biz.download.util;

import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil$OnClickRightListener;
import com.download.DownloadFileUtil;

/**
 * Confirm handler for deleting a downloaded video. It clears the busy flag, drops the record by
 * object and by url, deletes the file and refreshes the list.
 */
class Download_Video_util$8
  implements DialogUtil$OnClickRightListener
{
  final Download_Video_util util;
  final FileState fileState;
  final String smallClassId;

  Download_Video_util$8(Download_Video_util paramDownload_Video_util, FileState paramFileState, String paramString)
  {
    this.util = paramDownload_Video_util;
    this.fileState = paramFileState;
    this.smallClassId = paramString;
  }

  @Override
  public void onClickRight()
  {
    this.util.downloadManager.setDownloading(false);
    this.util.dataStore.removeFileState(this.fileState);
    DownloadFileUtil.deleteFile(this.fileState.getUrl());
    this.util.removeSmallClass(this.fileState.getSmallclassid());
    this.util.dataStore.removeFileStateByUrl(this.fileState.getUrl());
    this.util.adapter.notifyDataSetChanged();
    // Re-adds the class pair record only when none remains, so repeated deletes do not duplicate
    // it.
    if (this.util.dataStore.queryRecords(this.util.bigClassId, this.smallClassId).size() == 0)
      this.util.dataStore.addRecord(this.util.bigClassId, this.smallClassId);
    DialogUtil.dismissDialog();
  }
}
