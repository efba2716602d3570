package com.brinetor.iloveteacher.biz.Live.adapter;

import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Confirmed delete of one downloaded file.
 */
class MyLeftListViewAdapter$5 implements DialogUtil.OnClickRightListener {
    final MyLeftListViewAdapter adapter;
    final FileState fileState;
    final String classId;

    MyLeftListViewAdapter$5(MyLeftListViewAdapter adapter, FileState fileState, String classId) {
        this.adapter = adapter;
        this.fileState = fileState;
        this.classId = classId;
    }

    @Override
    public void onClickRight() {
        // Clears the download record, the file-state row, the local file and the adapter's record,
        // then refreshes the list.
        adapter.downloadDao.deleteByUrl(fileState.getUrl_file());
        adapter.downloadDao.deleteFileState(fileState);
        adapter.deleteLocalFile(fileState.getBigclassname(), fileState.getFileName());
        adapter.removeDownloadRecord(fileState.getSmallclassid());
        adapter.notifyDataSetChanged();
        // When no files remain for this class under the parent class, the class entry is removed
        // too.
        if (adapter.downloadDao.findByClass(adapter.bigClassId, classId).size() == 0) {
            adapter.downloadDao.deleteClass(adapter.bigClassId, classId);
        }
        DialogUtil.dismissDialog();
    }
}
