package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;

/**
 * Cancel listener installed after a download starts on wifi.
 */
class Download_Video_util$6$3
  implements View.OnClickListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$3(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClick(View paramView)
  {
    this.parent.util.cancelDownload();
  }
}
