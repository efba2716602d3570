/*
 * Opens the logistics-tracking screen for a row's order, passing orderid and product_type, the
 * same extra keys that My_information_detail reads in loadData.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.bean.MyVideo_Bean;

class LogisticsClickListener
  implements View.OnClickListener
{
  final MyListViewAdapter adapter;
  final MyVideo_Bean.Data data;
  
  LogisticsClickListener(MyListViewAdapter adapter, MyVideo_Bean.Data data)
  {
    this.adapter = adapter;
    this.data = data;
  }
  
  public void onClick(View view)
  {
    // A row missing either value is ignored, so the tracking screen never starts without both.
    if ((this.data.orderid == null) || (this.data.product_type == null)) {
      return;
    }
    Intent intent = new Intent(this.adapter.activity, My_information_detail.class);
    intent.putExtra("orderid", this.data.orderid);
    intent.putExtra("product_type", this.data.product_type);
    this.adapter.activity.startActivity(intent);
  }
}
