package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;

/**
 * Click handler whose only action is cancelling the owning util's download.
 */
class Download_Video_util$3
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$3(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    this.util.cancelDownload();
  }
}
