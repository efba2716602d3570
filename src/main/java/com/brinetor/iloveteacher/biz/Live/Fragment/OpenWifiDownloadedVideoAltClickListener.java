/*
 * Opens MyVideo_See_Download_Activity with classid set to the small class id of the row holder,
 * reached through the WifiDownloadCallback's outer listener.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;

class OpenWifiDownloadedVideoAltClickListener implements View.OnClickListener {
    final WifiDownloadCallback callback;

    OpenWifiDownloadedVideoAltClickListener(WifiDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(callback.outer.holder.adapter.fragment.getActivity(), MyVideo_See_Download_Activity.class);
        intent.putExtra("classid",callback.outer.holder.smallClassId);
        callback.outer.holder.adapter.fragment.startActivity(intent);
    }
}
