package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;

/**
 * Cancel listener installed once a confirmed non-wifi download has started.
 */
class Download_Video_util$6$2$1
  implements View.OnClickListener
{
  final Download_Video_util$6$2 parent;

  Download_Video_util$6$2$1(Download_Video_util$6$2 param2)
  {
    this.parent = param2;
  }

  @Override
  public void onClick(View paramView)
  {
    this.parent.parent.util.cancelDownload();
  }
}
