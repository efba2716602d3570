/*
 * Copies the order number shown on the order-detail screen to the system clipboard, then confirms
 * with a one-button dialog whose button closes it.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.brinetor.base.utils.DialogUtil;

class CopyOrderNumberListener
  implements View.OnClickListener
{
  final OrderDetailCallback callback;
  
  CopyOrderNumberListener(OrderDetailCallback callback)
  {
    this.callback = callback;
  }
  
  public void onClick(View view)
  {
    ((ClipboardManager)this.callback.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text", this.callback.activity.orderNumberView.getText().toString()));
    DialogUtil.showSingleButtonDialog(this.callback.activity, "已将运单号码复制到剪贴板", "确定", new CopyDialogConfirmListener(this));
  }
}
