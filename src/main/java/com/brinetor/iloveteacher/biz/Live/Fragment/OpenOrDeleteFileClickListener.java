/*
 * Click handler for a downloaded attachment. It rebuilds the local path from the FileState, opens
 * the file when its length matches the recorded size, and otherwise offers to delete it.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.view.View;

import com.brinetor.column.download.DownloadConfig;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;

import java.io.File;

class OpenOrDeleteFileClickListener implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    final FileState state;

    OpenOrDeleteFileClickListener(MyLeftListViewAdapter adapter, FileState state) {
        this.adapter = adapter;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        String bigClassName = state.getBigclassname();
        String path = DownloadConfig.basePath + bigClassName +
                DownloadConfig.folderSuffix + File.separator + adapter.fragment.getFileName(state.getUrl_file());
        File file = new File(path);
        long size = file.length();
        // File.length returns 0 for a missing file, so a missing download gets the delete prompt
        // unless the recorded size is also 0.
        if (size == state.getFileSize_file()) {
            FileOpenUtil.openFile(adapter.fragment.getActivity(), path);
        } else {
            DialogUtil.showCustomDialog(adapter.fragment.getActivity(),"文件已损坏，是否删除？","取消","确定",new CancelOpenLeftListener(this),new ConfirmOpenRightListener(this));
        }
    }
}
