package com.brinetor.iloveteacher.biz.Live.adapter;

import android.view.View;

import com.brinetor.iloveteacher.biz.Live.Bean.Live_Bean.Data.Playlist;
import com.brinetor.iloveteacher.biz.download.util.NetworkChecker;
import com.brinetor.iloveteacher.common.utils.DialogUtil;

/**
 * Download button for one lesson row.
 */
class MyLeftListViewAdapter$3 implements View.OnClickListener {
    final MyLeftListViewAdapter adapter;
    final String classId;
    final Playlist playlist;
    final String bigClassId;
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
        NetworkChecker checker = new NetworkChecker(adapter.context);
        if (checker.isNetworkAvailable()) {
            // Any network type other than 1 gets the non-wifi prompt first; type 1 downloads at
            // once. Without a network nothing starts.
            if (checker.getNetworkType() != 1) {
                DialogUtil.showDialog(adapter.context, "当前网络不是wifi，继续下载吗?", "取消", "继续", new MyLeftListViewAdapter$3$1(this), new MyLeftListViewAdapter$3$2(this));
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
