/*
 * Opens MyVideo_See_Activity for the row and passes holder.viewClassId as classid, not the small
 * class id that the download player uses.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.brinetor.course.live.activity.MyVideo_See_Activity;

class OpenVideoSeeThirdClickListener implements View.OnClickListener {
    final LeftItemHolder holder;

    OpenVideoSeeThirdClickListener(LeftItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(holder.adapter.fragment.getActivity(), MyVideo_See_Activity.class);
        intent.putExtra("classid",holder.viewClassId);
        holder.adapter.fragment.startActivity(intent);
    }
}
