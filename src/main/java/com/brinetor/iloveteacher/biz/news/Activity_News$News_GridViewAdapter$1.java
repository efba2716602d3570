package com.brinetor.iloveteacher.biz.news;

import android.view.View;

class Activity_News$News_GridViewAdapter$1
  implements View.OnClickListener
{
  final NewsGridViewAdapter adapter;
  final int position;

  Activity_News$News_GridViewAdapter$1(NewsGridViewAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View view)
  {
    // The grid position is used directly as the pager page index, so the month grid and the pager
    // tabs must keep the same order.
    this.adapter.activity.viewPager.setCurrentItem(position);
    this.adapter.activity.dismissPopup();

  }

}
