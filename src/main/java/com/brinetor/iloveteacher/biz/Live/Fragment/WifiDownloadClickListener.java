/*
 * Download button for a row. The shared downloadController flag allows one download at a time;
 * when a network is present the download starts at once on Wi-Fi, or the user is asked first on
 * any other network type.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Toast;

import com.downloader.DownloadHelper;
import com.brinetor.course.download.entity.FileState;
import com.brinetor.iloveteacher.biz.download.network.NetworkChecker;
import com.brinetor.base.utils.DialogUtil;

class WifiDownloadClickListener implements View.OnClickListener {
    final LeftItemHolder holder;
    FileState pendingState;

    WifiDownloadClickListener(LeftItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // While the flag is set only a toast appears. The delete-confirm listeners are among the
        // code that clears the flag.
        if(holder.adapter.fragment.downloadController.isDownloading()){
            Toast.makeText(holder.adapter.fragment.getActivity(), "请等待前一个视频下载完成", Toast.LENGTH_SHORT).show();
        }else{
            NetworkChecker nc = new NetworkChecker(holder.adapter.fragment.getActivity());
            // With no network nothing happens and the flag stays unset.
            if(nc.isAvailable()){
                // On a network other than Wi-Fi, setting the flag and starting the download are
                // left to ContinueWifiRightListener.
                if(nc.getNetworkType()!= ConnectivityManager.TYPE_WIFI) {
                    DialogUtil.showCustomDialog(holder.adapter.fragment.getActivity(), "当前网络不是wifi，继续下载吗?", "取消", "继续", new CancelWifiLeftListener(this), new ContinueWifiRightListener(this));
                }else{
                    // The flag is set before the download starts, and the action text becomes a
                    // pause control for the next tap.
                    holder.adapter.fragment.downloadController.setDownloading(true);
                    DownloadHelper.startDownload(holder.adapter.fragment.getActivity(), holder.smallClassId,new WifiDownloadCallback(this));
                    holder.actionHolder.actionText.setOnClickListener(new PauseRetryClickListener(this));
                }
            }

        }
    }
}
