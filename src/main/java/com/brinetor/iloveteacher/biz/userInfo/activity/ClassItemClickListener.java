/*
 * Turns a tap on a class row into navigation. The adapter gives each row a type, and onClick uses
 * the adapter's activity to open either a web page or the class-details screen, with extras taken
 * from the row's data.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.bean.MyVideo_Bean;
import com.brinetor.course.live.activity.Activity_MyVideo_Details;
import com.brinetor.iloveteacher.common.DynamicWebViewActivity;

class ClassItemClickListener
  implements View.OnClickListener
{
  final MyListViewAdapter adapter;
  final int type;
  final MyVideo_Bean.Data data;
  
  ClassItemClickListener(MyListViewAdapter adapter, int type, MyVideo_Bean.Data data)
  {
    this.adapter = adapter;
    this.type = type;
    this.data = data;
  }
  
  public void onClick(View view)
  {
    Intent intent;
    // Type 0 opens weburl in the web view, type 1 opens the class details, and any other type
    // ignores the tap. For type 1, the time extra joins begintime and endtime with 至, so 09:00 and
    // 10:00 give 09:00至10:00.
    switch (this.type)
    {
    default: 
      return;
    case 0: 
      intent = new Intent(this.adapter.activity, DynamicWebViewActivity.class);
      intent.putExtra("weburl", this.data.weburl);
      this.adapter.activity.startActivity(intent);
      return;
    case 1: 
      intent = new Intent(this.adapter.activity, Activity_MyVideo_Details.class);
      intent.putExtra("classid", this.data.classid);
      intent.putExtra("state", this.data.classstate);
      intent.putExtra("bigclassname", this.data.classname);
      intent.putExtra("bigclasstime", this.data.begintime + "至" + this.data.endtime);
      this.adapter.activity.startActivity(intent);
      return;
    }
  }
}
