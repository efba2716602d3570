package com.brinetor.iloveteacher.biz.download.util;

import android.content.Intent;
import android.view.View;

import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Activity;

/**
 * Opens the online player with the current class ids. Unlike the downloaded-video player, it is
 * given no url extra.
 */
class Download_Video_util$5
  implements View.OnClickListener
{
  final Download_Video_util util;

  Download_Video_util$5(Download_Video_util paramDownload_Video_util)
  {
    this.util = paramDownload_Video_util;
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.util.context, MyVideo_See_Activity.class);
    localIntent.putExtra("classid", this.util.classId);
    localIntent.putExtra("bigclassid", this.util.bigClassId);
    this.util.context.startActivity(localIntent);
  }
}
