/*
 * Click handler for a downloaded video row. It compares the stored FileState with what
 * DownloadHelper reports for the small class, then either opens the download player or offers to
 * delete the damaged copy.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.view.View;

import com.downloader.DownloadHelper;
import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.base.utils.DialogUtil;

class DeleteBrokenFileClickListener implements View.OnClickListener {
    final LeftItemHolder holder;
    final FileState state;

    DeleteBrokenFileClickListener(LeftItemHolder holder, FileState state) {
        this.holder = holder;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        int size=state.getFileSize();
        long totalSize=DownloadHelper.getTotalSize(holder.smallClassId);
        long totalCount=DownloadHelper.getTotalCount(holder.smallClassId);
        // Both reported values are cast to int first. For example, a stored size of 500 against a
        // reported 500 and a state of 3 against a count of 3 opens the video; any mismatch shows
        // the delete prompt.
        if (size == (int) totalSize && (int) totalCount == state.getState()) {
            Intent intent=new Intent(holder.adapter.fragment.getActivity(), MyVideo_See_Download_Activity.class);
            intent.putExtra("classid",holder.smallClassId);
            holder.adapter.fragment.startActivity(intent);
        }else {
            DialogUtil.showCustomDialog(holder.adapter.fragment.getActivity(), "视频文件已损坏，是否删除重新下载？", "取消", "确定", new CancelDeleteLeftListener(this), new ConfirmDeleteRightListener(this));
        }
    }
}
