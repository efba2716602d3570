package com.brinetor.iloveteacher.biz.download.util;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Download_Activity;

/**
 * Plays the downloaded video with the owning util's url and class ids. The fields are read at
 * click time, so later changes to them apply.
 */
class Download_Video_util$9$1
  implements View.OnClickListener
{
  final Download_Video_util$9 parent;

  Download_Video_util$9$1(Download_Video_util$9 param9)
  {
    this.parent = param9;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.parent.util.context, MyVideo_See_Download_Activity.class);
    localIntent.putExtra("zhibourl", this.parent.util.url);
    localIntent.putExtra("classid", this.parent.util.classId);
    localIntent.putExtra("bigclassid", this.parent.util.bigClassId);
    this.parent.util.context.startActivity(localIntent);
  }
}
