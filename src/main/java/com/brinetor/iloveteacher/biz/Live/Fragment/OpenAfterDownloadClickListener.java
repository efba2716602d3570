/*
 * Opens MyVideo_See_Download_Activity for the small class of the row holder, reached through the
 * callback's outer links. It first logs the tap in logcat under the tag kan.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;

class OpenAfterDownloadClickListener implements View.OnClickListener {
    final StartDownloadCallbackNested callback;

    OpenAfterDownloadClickListener(StartDownloadCallbackNested callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Log.e("kan","dddddddd");
        Intent intent=new Intent(callback.outer.outer.holder.adapter.fragment.getActivity(), MyVideo_See_Download_Activity.class);
        intent.putExtra("classid",callback.outer.outer.holder.smallClassId);
        callback.outer.outer.holder.adapter.fragment.startActivity(intent);
    }
}
