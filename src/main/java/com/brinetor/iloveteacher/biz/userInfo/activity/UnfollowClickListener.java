/*
 * Forwards a tap on a followed class's unfollow control to the activity's unfollowClass, passing
 * the row's class id, the holder's icon and layout, and the row data.
 */
package com.brinetor.iloveteacher.biz.userInfo.activity;

import android.view.View;

import com.brinetor.course.live.bean.MyVideo_Bean;

class UnfollowClickListener
  implements View.OnClickListener
{
  final MyListViewAdapter adapter;
  final MyVideo_Bean.Data data;
  final ItemViewHolder holder;
  
  UnfollowClickListener(MyListViewAdapter adapter, MyVideo_Bean.Data data, ItemViewHolder holder)
  {
    this.adapter = adapter;
    this.data = data;
    this.holder = holder;
  }
  
  public void onClick(View view)
  {
    this.adapter.activity.unfollowClass(this.data.classid, this.holder.imageView, this.holder.layout, this.data);
  }
}
