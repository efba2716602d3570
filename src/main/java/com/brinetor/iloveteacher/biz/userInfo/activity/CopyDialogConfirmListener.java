/*
 * Confirm handler for the dialog shown after an order number is copied; pressing it only dismisses
 * that dialog.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import com.brinetor.base.utils.DialogUtil;

class CopyDialogConfirmListener
  implements DialogUtil.OnClickRightListener
{
  final CopyOrderNumberListener listener;
  
  CopyDialogConfirmListener(CopyOrderNumberListener listener)
  {
    this.listener = listener;
  }
  
  public void onClickRight()
  {
    DialogUtil.dismissDialog();
  }
}
