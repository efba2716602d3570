/*
 * Click handler for a row whose video is not yet available. It only shows a short toast and starts
 * nothing.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;
import android.widget.Toast;

class NotUploadedClickListener implements View.OnClickListener {
    final LeftItemHolder holder;

    NotUploadedClickListener(LeftItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(holder.adapter.fragment.getActivity(), "视频暂未上传,请耐心等待", Toast.LENGTH_SHORT)
                .show();
    }
}
