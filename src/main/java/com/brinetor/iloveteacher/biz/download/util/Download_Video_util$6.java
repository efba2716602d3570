package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;
import android.widget.Toast;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class Download_Video_util$6
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$6(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    // Only one download runs at a time. A second request just shows a toast and returns.
    if (this.util.downloadManager.isDownloading())
    {
      Toast.makeText(this.util.context, "请等待前一个视频下载完成", 0).show();
      return;
    }
    NetworkChecker localNetworkChecker = new NetworkChecker(this.util.context);
    // With no connection the click is ignored and nothing is shown.
    if (!localNetworkChecker.isConnected())
      return;
    // Network type 1 is wifi; on any other network ask before downloading
    if (localNetworkChecker.getNetworkType() != 1)
    {
      DialogUtil.showConfirmDialog(this.util.context, "当前网络不是wifi，继续下载吗?", "取消", "继续", new Download_Video_util$6$1(this), new Download_Video_util$6$2(this));
      return;
    }
    // The busy flag is set before starting so that overlapping clicks hit the guard above.
    this.util.downloadManager.setDownloading(true);
    DialogUtil.showLoadingDialog(this.util.context, "努力加载中...");
    this.util.startDownload();
    this.util.downloadButton.setOnClickListener(new Download_Video_util$6$3(this));
  }
}
