package com.brinetor.iloveteacher.biz.download.util;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil$OnClickRightListener;

class Download_Video_util$6$2
  implements DialogUtil$OnClickRightListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$2(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClickRight()
  {
    DialogUtil.dismissDialog();
    // The busy flag is set before starting, so the parent's guard rejects another video while this
    // one runs.
    this.parent.util.downloadManager.setDownloading(true);
    DialogUtil.showLoadingDialog(this.parent.util.context, "努力加载中...");
    this.parent.util.startDownload();
    this.parent.util.downloadButton.setOnClickListener(new Download_Video_util$6$2$1(this));
  }
}
