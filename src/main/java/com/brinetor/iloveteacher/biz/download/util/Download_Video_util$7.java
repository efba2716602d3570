package com.brinetor.iloveteacher.biz.download.util;

import com.brinetor.iloveteacher.common.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.DialogUtil$OnClickLeftListener;

/**
 * Left dialog button handler. It only dismisses the dialog and changes no download state.
 */
class Download_Video_util$7
  implements DialogUtil$OnClickLeftListener
{
  final Download_Video_util util;

  Download_Video_util$7(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClickLeft()
  {
    DialogUtil.dismissDialog();
  }
}
