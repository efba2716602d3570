/*
 * Click handler for a recorded-lesson row. When a network is present it starts DownloadService at
 * once on Wi-Fi, or asks first through a dialog on any other network type; after that it registers
 * the row's views under the download URL.
 */
package com.brinetor.iloveteacher.biz.Live.Fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.brinetor.course.live.bean.Live_Bean;
import com.brinetor.iloveteacher.biz.download.network.NetworkChecker;
import com.brinetor.iloveteacher.biz.download.service.DownloadService;
import com.brinetor.base.utils.DialogUtil;

class DownloadRecItemClickListener implements View.OnClickListener {
    /**
     * adapter.fragment supplies the class id, the big class name and the time that are copied into
     * the service intent.
     */
    final MyLeftListViewAdapter adapter;
    final String url;
    final Live_Bean.Data.Recs recs;
    final String smallClassId;
    final ItemViewHolder holder;

    DownloadRecItemClickListener(MyLeftListViewAdapter adapter, String url, Live_Bean.Data.Recs recs, String smallClassId, ItemViewHolder holder) {
        this.adapter = adapter;
        this.url = url;
        this.recs = recs;
        this.smallClassId = smallClassId;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        NetworkChecker nc = new NetworkChecker(adapter.fragment.getActivity());
        // With no network nothing is started and no dialog appears, but the views are still
        // registered below.
        if (nc.isAvailable()) {
            // On a network other than Wi-Fi the work moves to ContinueRecWifiRightListener, which
            // builds the same intent if the user continues.
            if (nc.getNetworkType() != ConnectivityManager.TYPE_WIFI) {
                DialogUtil.showCustomDialog(adapter.fragment.getActivity(), "当前网络不是wifi，继续下载吗?", "取消", "继续", new CancelRecWifiLeftListener(this), new ContinueRecWifiRightListener(this));
            } else {
                Intent intent = new Intent();
                intent.setClass(adapter.fragment.getActivity(), DownloadService.class);
                intent.putExtra("downloadUrl", url);
                intent.putExtra("name", recs.classname);
                intent.putExtra("bigclassid", adapter.fragment.classId);
                intent.putExtra("bigclassname", adapter.fragment.bigClassName);
                intent.putExtra("smallclassteacher", recs.teacher);
                // Begin and end times each lose their last three characters in stripExtension
                // before they are joined.
                intent.putExtra("smallclasstime", adapter.fragment.stripExtension(recs.begintime) + "至" + adapter.fragment.stripExtension(recs.endtime));
                intent.putExtra("smallclassid", smallClassId);
                intent.putExtra("bigclasstime", adapter.fragment.bigClassTime);
                intent.putExtra("flag", "startDownload");
                adapter.fragment.getActivity().startService(intent);
                holder.statusText.setText("缓存中(0%)");
            }
        }
        // Registration runs on every click, whatever the network state. A repeat click for the
        // same URL replaces the earlier views in both maps.
        adapter.fragment.textViewByUrl.put(url, holder.statusText);
        adapter.fragment.imageViewByUrl.put(url, holder.coverView);
    }
}
