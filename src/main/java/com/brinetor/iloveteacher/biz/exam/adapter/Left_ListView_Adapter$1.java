/*
 * A click listener for one child row. It keeps the group and child positions it was built with
 * and, when clicked, passes both to the adapter's itemClickListener.onItemClick, ignoring the
 * clicked view.
 */
package com.brinetor.iloveteacher.biz.exam.adapter;

import android.view.View;

class Left_ListView_Adapter$1
  implements View.OnClickListener
{
  final LeftListAdapter outerAdapter;
  final int groupPosition;
  final int childPosition;
  
  Left_ListView_Adapter$1(LeftListAdapter adapter, int groupPosition, int childPosition)
  {
    this.outerAdapter = adapter;
    this.groupPosition = groupPosition;
    this.childPosition = childPosition;
  }
  
  public void onClick(View paramView)
  {
    this.outerAdapter.itemClickListener.onItemClick(this.groupPosition, this.childPosition);
  }
}
