/*
 * Click listener for one row: it keeps that row's position and, on click, passes it to the
 * adapter's listener through onItemSelected.
 */
package com.brinetor.iloveteacher.biz.exam.adapter;

import android.view.View;

class Adapter_recycler_exam_true$1
  implements View.OnClickListener
{
  final ExamRecyclerAdapter adapter;
  final int position;

  Adapter_recycler_exam_true$1(ExamRecyclerAdapter paramExamRecyclerAdapter, int paramInt)
  {
    this.adapter = paramExamRecyclerAdapter;
    this.position = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    this.adapter.listener.onItemSelected(this.position);
  }
}
