/*
 * Click handler for one exam list row. It keeps that row's exam entry and, on click, opens
 * MokaoDetailActivity using the adapter's context.
 */
package com.brinetor.iloveteacher.biz.exam.adapter;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.exam.MokaoDetailActivity;
import com.brinetor.iloveteacher.biz.exam.model.examlist_right$Examlist;

class Right_ListView_Adapter$1
  implements View.OnClickListener
{
  final ExamListAdapter adapter;
  final examlist_right$Examlist examlist;

  Right_ListView_Adapter$1(ExamListAdapter paramExamListAdapter, examlist_right$Examlist paramExamlist)
  {
    this.adapter = paramExamListAdapter;
    this.examlist = paramExamlist;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.adapter.context, MokaoDetailActivity.class);
    // The detail screen reads the paper under the key "id". The entry was captured at
    // construction, so each row opens its own paperid.
    localIntent.putExtra("id", this.examlist.paperid);
    this.adapter.context.startActivity(localIntent);
  }
}
