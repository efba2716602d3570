/*
 * Click and dialog handlers for a lesson list adapter, each holding the adapter and the row data
 * it needs when the tap comes. Lesson rows either toast that the video is not ready or open
 * MyVideo_See_Activity; downloaded file rows open the file or resume its download; the download
 * button checks the network, may ask before using non-wifi, and registers the row's views; the
 * delete dialog removes a file's records and local copy. All of them reach shared state through
 * the adapter: context, bigClassId, progressViews, statusViews and downloadDao.
 */
package com.brinetor.iloveteacher.biz.Live.adapter;

import android.view.View;
import android.widget.Toast;
import android.content.Intent;
import com.brinetor.iloveteacher.biz.Live.activity.MyVideo_See_Activity;
import com.brinetor.iloveteacher.biz.download.config.DownloadPaths;
import com.brinetor.iloveteacher.biz.download.entity.FileState;
import com.brinetor.iloveteacher.common.utils.FileOpenUtil;
import java.io.File;
import com.brinetor.base.utils.DialogUtil;
import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean.Data.Playlist;
import com.brinetor.iloveteacher.biz.download.util.NetworkChecker;

class MyLeftListViewAdapter {

/**
 * Tap on an item whose video is not available yet: only shows a short toast (0 is
 * Toast.LENGTH_SHORT).
 */
static class MyLeftListViewAdapter$1$1 implements View.OnClickListener {
    /**
     * The toast uses the context of the adapter reached through this listener.
     */
    final ClassItemListener itemListener;

    MyLeftListViewAdapter$1$1(ClassItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(itemListener.adapter.context, "视频暂未上传,请耐心等待", 0).show();
    }
}

/**
 * Opens the video page for this lesson. The lesson's class id goes in as classid and the adapter's
 * parent class id as bigclassid.
 */
static class MyLeftListViewAdapter$1$2 implements View.OnClickListener {
    final ClassItemListener itemListener;

    MyLeftListViewAdapter$1$2(ClassItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        // The intent targets the video page from the adapter's context, and the two extras below
        // are the only data it carries.
        Intent intent = new Intent(itemListener.adapter.context, MyVideo_See_Activity.class);
        intent.putExtra("classid", itemListener.classId);
        intent.putExtra("bigclassid", itemListener.adapter.bigClassId);
        itemListener.adapter.context.startActivity(intent);
    }
}

/**
 * Same as the other video tap handler: starts the video page with this lesson's classid and the
 * adapter's bigclassid.
 */
static class MyLeftListViewAdapter$1$3 implements View.OnClickListener {
    /**
     * Its onClick body is the same as MyLeftListViewAdapter$1$2's, so a change to one needs the
     * same change in the other.
     */
    final ClassItemListener itemListener;

    MyLeftListViewAdapter$1$3(ClassItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(itemListener.adapter.context, MyVideo_See_Activity.class);
        intent.putExtra("classid", itemListener.classId);
        intent.putExtra("bigclassid", itemListener.adapter.bigClassId);
        itemListener.adapter.context.startActivity(intent);
    }
}

/**
 * Tap on a downloaded file row.
 */
static class MyLeftListViewAdapter$2 implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    /**
     * The row's file record captured when the listener was made; each tap uses this snapshot, not
     * the adapter's current list.
     */
    final FileState fileState;

    MyLeftListViewAdapter$2(MyLeftListViewAdapter adapter, FileState fileState) {
        this.adapter = adapter;
        this.fileState = fileState;
    }

    @Override
    public void onClick(View v) {
        // Path is the root dir, then the parent class name, the sub dir, and the file name taken
        // from the URL.
        String filePath = DownloadPaths.ROOT_DIR + this.fileState.getBigclassname() + DownloadPaths.SUB_DIR + File.separator + adapter.getFileNameFromUrl(this.fileState.getUrl_file());
        // A file whose size on disk equals the recorded size counts as complete and is opened. A
        // missing file has length 0, so it goes to continueDownload unless the recorded size is
        // also 0.
        if (new File(filePath).length() == this.fileState.getFileSize_file()) {
            FileOpenUtil.open(adapter.context, filePath);
        } else {
            // A partial file also lands here: 400 bytes on disk against a recorded 1000 is
            // unequal, so the download resumes instead of opening.
            adapter.continueDownload(this.fileState);
        }
    }
}

/**
 * Cancel on the non-wifi prompt: only closes the dialog, and no download starts.
 */
static class MyLeftListViewAdapter$3$1 implements DialogUtil.OnClickLeftListener {
    /**
     * Holds the download-button listener so both dialog buttons can reach its row data; the cancel
     * path does not read it.
     */
    final MyLeftListViewAdapter$3 parent;

    MyLeftListViewAdapter$3$1(MyLeftListViewAdapter$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}

/**
 * Continue on the non-wifi prompt: closes the dialog, then starts the same download the wifi
 * branch starts directly.
 */
static class MyLeftListViewAdapter$3$2 implements DialogUtil.OnClickRightListener {
    final MyLeftListViewAdapter$3 parent;

    MyLeftListViewAdapter$3$2(MyLeftListViewAdapter$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClickRight() {
        DialogUtil.dismissDialog();
        // Reads the row's values from the parent listener when the button is pressed; the
        // arguments match the wifi branch one for one, ending with the row's progress view.
        parent.adapter.startDownload(parent.classId, parent.playlist.classname, parent.playlist.teacher, parent.playlist.begintime, parent.playlist.endtime, parent.bigClassId, parent.state.progressView);
    }
}

/**
 * Download button for one lesson row.
 */
static class MyLeftListViewAdapter$3 implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    /**
     * The lesson id, and also the key under which the row's progress and status views are stored.
     */
    final String classId;
    /**
     * Source of the classname, teacher, begintime and endtime passed to startDownload.
     */
    final Playlist playlist;
    final String bigClassId;
    /**
     * Row holder that supplies progressView and statusView.
     */
    final ItemState state;

    MyLeftListViewAdapter$3(MyLeftListViewAdapter adapter, String classId, Playlist playlist, String bigClassId, ItemState state) {
        this.adapter = adapter;
        this.classId = classId;
        this.playlist = playlist;
        this.bigClassId = bigClassId;
        this.state = state;
    }

    @Override
    public void onClick(View view) {
        // A new checker on each tap, so the network state is read at the moment of the click.
        NetworkChecker checker = new NetworkChecker(adapter.context);
        if (checker.isNetworkAvailable()) {
            // Any network type other than 1 gets the non-wifi prompt first; type 1 downloads at
            // once. Without a network nothing starts.
            if (checker.getNetworkType() != 1) {
                // With the dialog, the download starts later in MyLeftListViewAdapter$3$2, after
                // onClick has already returned and stored the views below.
                DialogUtil.showCustomDialog(adapter.context, "当前网络不是wifi，继续下载吗?", "取消", "继续", new MyLeftListViewAdapter$3$1(this), new MyLeftListViewAdapter$3$2(this));
            } else {
                adapter.startDownload(this.classId, this.playlist.classname, this.playlist.teacher, this.playlist.begintime, this.playlist.endtime, this.bigClassId, this.state.progressView);
            }
        }
        // The row views are registered under the class id even when no download started, so later
        // lookups by this id find these views.
        adapter.progressViews.put(this.classId, this.state.progressView);
        adapter.statusViews.put(this.classId, this.state.statusView);
    }
}

/**
 * Left button of the dialog: only closes it and changes nothing.
 */
static class MyLeftListViewAdapter$4 implements DialogUtil.OnClickLeftListener {
    final MyLeftListViewAdapter adapter;

    MyLeftListViewAdapter$4(MyLeftListViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClickLeft() {
        DialogUtil.dismissDialog();
    }
}

/**
 * Confirmed delete of one downloaded file.
 */
static class MyLeftListViewAdapter$5 implements DialogUtil.OnClickRightListener {
    final MyLeftListViewAdapter adapter;
    final FileState fileState;
    /**
     * The class id whose remaining files are checked after the delete.
     */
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
        // The local file is found by parent class name and file name, not by the path the file-row
        // tap handler builds.
        adapter.deleteLocalFile(fileState.getBigclassname(), fileState.getFileName());
        // This record is keyed by the file's small class id, while the emptiness check below uses
        // this listener's classId.
        adapter.removeDownloadRecord(fileState.getSmallclassid());
        // The refresh runs before the class cleanup and the dismiss, so the list redraws while the
        // dialog is still open.
        adapter.notifyDataSetChanged();
        // When no files remain for this class under the parent class, the class entry is removed
        // too.
        if (adapter.downloadDao.findByClass(adapter.bigClassId, classId).size() == 0) {
            adapter.downloadDao.deleteClass(adapter.bigClassId, classId);
        }
        // Dismiss runs last, so the dialog closes only after every earlier call has returned.
        DialogUtil.dismissDialog();
    }
}
}
