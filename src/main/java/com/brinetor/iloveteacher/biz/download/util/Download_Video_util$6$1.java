package com.brinetor.iloveteacher.biz.download.util;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil$OnClickLeftListener;

/**
 * Left button of the non-wifi confirm dialog. It only closes the dialog, so nothing is downloaded.
 */
class Download_Video_util$6$1
  implements DialogUtil$OnClickLeftListener
{
  final Download_Video_util$6 parent;

  Download_Video_util$6$1(Download_Video_util$6 param6)
  {
    this.parent = param6;
  }

  @Override
  public void onClickLeft()
  {
    DialogUtil.dismissDialog();
  }
}
