/*
 * Click handler for a downloaded video row, with the same check as DeleteBrokenFileClickListener.
 * Its dialog buttons are the Log variants of the cancel and confirm listeners.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.downloader.DownloadHelper;
import com.brinetor.course.live.activity.MyVideo_See_Download_Activity;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.base.utils.DialogUtil;

class DeleteBrokenFileLogClickListener implements View.OnClickListener {
    final LeftItemHolder holder;
    final FileState state;

    DeleteBrokenFileLogClickListener(LeftItemHolder holder, FileState state) {
        this.holder = holder;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        int size=state.getFileSize();
        long totalSize=DownloadHelper.getTotalSize(holder.smallClassId);
        long totalCount=DownloadHelper.getTotalCount(holder.smallClassId);
        // Writes the reported and stored count and size to logcat under the tag fragment before
        // they are compared.
        Log.e("fragment", totalCount + "查到的个数");
        Log.e("fragment", state.getState() + "数据库的个数");
        Log.e("fragment", totalSize + "查到的大小");
        Log.e("fragment", size + "数据库的大小");
        // The row opens MyVideo_See_Download_Activity only when the stored size equals the
        // reported total size and the stored state equals the reported count. Otherwise the user
        // is asked whether to delete and download again.
        if (size == (int) totalSize && (int) totalCount == state.getState()) {
            Intent intent=new Intent(holder.adapter.fragment.getActivity(), MyVideo_See_Download_Activity.class);
            intent.putExtra("classid",holder.smallClassId);
            holder.adapter.fragment.startActivity(intent);
        }else {
            DialogUtil.showCustomDialog(holder.adapter.fragment.getActivity(), "视频文件已损坏，是否删除重新下载？", "取消", "确定", new CancelDeleteLogLeftListener(this), new ConfirmDeleteLogRightListener(this));

        }
    }
}
