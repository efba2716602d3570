/*
 * Opens MyVideo_See_Download_Activity for the small class of the row holder. The holder is reached
 * through the callback's chain of outer links, and its small class id is passed as classid.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;

class OpenAfterDownloadAltClickListener implements View.OnClickListener {
    final StartDownloadCallbackNested callback;

    OpenAfterDownloadAltClickListener(StartDownloadCallbackNested callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(callback.outer.outer.holder.adapter.fragment.getActivity(), MyVideo_See_Download_Activity.class);
        intent.putExtra("classid",callback.outer.outer.holder.smallClassId);
        callback.outer.outer.holder.adapter.fragment.startActivity(intent);
    }
}
