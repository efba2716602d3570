package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;

import com.brinetor.iloveteacher.common.utils.DialogUtil;

class Download_Video_util$4
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$4(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    DialogUtil.showLoadingDialog(this.util.context, "努力加载中...");
    this.util.startDownload();
    // The listener is swapped after starting so that the next tap cancels instead of starting
    // another download.
    this.util.downloadButton.setOnClickListener(new Download_Video_util$4$1(this));
  }
}
