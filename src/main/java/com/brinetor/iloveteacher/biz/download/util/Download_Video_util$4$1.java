package com.brinetor.iloveteacher.biz.download.util;

import android.view.View;

/**
 * Installed by the start handler, so a second click on the button cancels.
 */
class Download_Video_util$4$1
  implements View.OnClickListener
{
  final Download_Video_util$4 parent;

  Download_Video_util$4$1(Download_Video_util$4 param4)
  {
    this.parent = param4;
  }

  @Override
  public void onClick(View paramView)
  {
    this.parent.util.cancelDownload();
  }
}
